/*
 * Implements ProductDetailRepository by wrapping each ProductDetailApi call in an ApiRequest built
 * with Dispatchers.Default for the background work and Dispatchers.Main for the result. App-scoped
 * calls read AppConfig.APP_ID inside executeOnBackground instead of taking it as a parameter. The
 * question list is the only result wrapped in LiveData.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.AppConfig
import com.qualaro.robin.kotlin.data.network.ProductDetailApi
import com.qualaro.robin.kotlin.data.request.AskQuestionRequestBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.AskQuestionResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class ProductDetailRepositoryImpl(context: Context,private val productDetailApi: ProductDetailApi): ProductDetailRepository {

  override fun getRedeemEarnPoints(email: String, ruleType: String): ApiRequest<RedeemResponse> {
    return object : ApiRequest<RedeemResponse>(Dispatchers.Default, Dispatchers.Main) {
      override suspend fun executeOnBackground(): RedeemResponse {
        return productDetailApi.getRedeemEarnPoints(email, ruleType, AppConfig.APP_ID).await()
      }
    }
  }

  override fun postQuestion(askQuestionRequestBody: AskQuestionRequestBody): ApiRequest<ResponseBody> {
    return object : ApiRequest<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
      override suspend fun executeOnBackground(): ResponseBody {
        // await suspends until the deferred API result completes. If the call failed, it rethrows
        // that failure out of executeOnBackground.
        val response =productDetailApi.postQuestionAsync(askQuestionRequestBody).await()
        return response
      }
    }
  }



  override fun getQuestionList(productId: String): ApiRequest<LiveData<AskQuestionResponse>> {

    return object : ApiRequest<LiveData<AskQuestionResponse>>(Dispatchers.Default, Dispatchers.Main) {
      /**
       * The LiveData belongs to this one request object, so each getQuestionList call returns a
       * separate holder. postValue sets it asynchronously on the main thread, so it may still be
       * empty when returned.
       */
      private val liveData: MutableLiveData<AskQuestionResponse> = MutableLiveData()
      override suspend fun executeOnBackground(): LiveData<AskQuestionResponse> {
        val response = productDetailApi.getQuestionsListAsync(productId, AppConfig.APP_ID).await()
        liveData.postValue(response)
        return liveData
      }
    }
  }

  override fun postVote(
      answerId: Int,
      voteAnswerRequestBody: VoteAnswerRequestBody
  ): ApiRequest<AskQuestionResponse> {
    return object : ApiRequest<AskQuestionResponse>(Dispatchers.Default, Dispatchers.Main) {
      override suspend fun executeOnBackground(): AskQuestionResponse {
        // Here the app id comes first, before the answer id and request body, in the order
        // postVoteAsync takes its arguments.
        return productDetailApi.postVoteAsync(AppConfig.APP_ID,answerId, voteAnswerRequestBody).await()
      }
    }
  }


}
