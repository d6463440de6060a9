package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.MyAccountApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import okhttp3.ResponseBody

/**
 * An interface that defines how one should go about fetching the account details.
 *
 * Any api requests that needs to fetch account details should be invoked through here.
 */
interface MyAccountRepository {

    fun getOrders(): ApiRequest<ResponseBody>

    /**
     * Factory that allows us to inject the context into the [MyAccountDataSourceImpl] class
     * Here, we also provide the api instance
     * Using this we create an instance of the [MyAccountDataSourceImpl] class.
     */
    companion object FACTORY :
        LazyValue<MyAccountRepository>() {
        // Index 0 must be a Context and index 1 a MyAccountApi. A wrong type or a missing entry
        // fails creation.
        override fun create(args: Array<out Any?>): MyAccountRepository {
            try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val api: MyAccountApi
                if (args[1] !is MyAccountApi) throw IllegalArgumentException(
                    "args[1] must be a MyAccountRepository"
                )
                else api = args[1] as MyAccountApi
                return MyAccountDataSourceImpl(context, api)
            } catch (e: Exception) {
                // Only the message text survives the wrap, so it is logged here first.
                Log.e("MyAccountRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }

}
