/*
 * Defines product-detail calls: reward points by email and rule type, posting and listing product
 * questions, and voting on answers. A companion factory builds ProductDetailRepositoryImpl from a
 * Context and a ProductDetailApi given in an argument array.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.ProductDetailApi
import com.qualaro.robin.kotlin.data.request.AskQuestionRequestBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.AskQuestionResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import okhttp3.ResponseBody

interface ProductDetailRepository {
  fun getRedeemEarnPoints(email: String, ruleType: String): ApiRequest<RedeemResponse>
  fun postQuestion(askQuestionRequestBody: AskQuestionRequestBody): ApiRequest<ResponseBody>
  /**
   * Unlike the other calls, the question list comes wrapped in LiveData, which the implementation
   * fills with postValue.
   */
  fun getQuestionList(productId: String): ApiRequest<LiveData<AskQuestionResponse>>
  fun postVote(answerId: Int, voteAnswerRequestBody: VoteAnswerRequestBody): ApiRequest<AskQuestionResponse>

  companion object FACTORY : LazyValue<ProductDetailRepository>() {
    // Any failure is logged and rethrown as a RuntimeException with the same message. This
    // includes a missing argument and a wrong type at index 0 or 1.
    override fun create(args: Array<out Any?>): ProductDetailRepository {
      try {
        if (args[0] !is Context)
          throw IllegalArgumentException("args[0] must be a Context")
        val context = args[0] as Context
        if (args[1] !is ProductDetailApi)
          throw IllegalArgumentException("args[1] must be a ClientRepository")

        val api = args[1] as ProductDetailApi

        return ProductDetailRepositoryImpl(
            context,
            api
        )

      } catch (e: java.lang.Exception) {
        Log.e("AuthRepository", e.message.toString())

        throw RuntimeException(e.message.toString())

      }
    }

  }


}
