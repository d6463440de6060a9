package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.MyAddressApi
import com.qualaro.robin.kotlin.dialogs.DebugLog

/**
 * An interface that defines how one should go about fetching the list of addresses.
 *
 * Any api requests that needs to fetch addresses should be invoked through here.
 */
interface MyAddressRepository {

    /**
     * Factory that allows us to inject the context into the [MyAddressDataSourceImpl] class
     * Here, we also provide the api instance
     * Using this we create an instance of the [MyAddressDataSourceImpl] class.
     */
    companion object FACTORY :
        LazyValue<MyAddressRepository>() {
        /**
         * Index 0 must hold a Context and index 1 a MyAddressApi. Entries past index 1 are
         * ignored.
         */
        override fun create(args: Array<out Any?>): MyAddressRepository {
            try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val api: MyAddressApi
                if (args[1] !is MyAddressApi) throw IllegalArgumentException(
                    "args[1] must be a MyAddressRepository"
                )
                else api = args[1] as MyAddressApi
                return MyAddressDataSourceImpl(context, api)
            } catch (e: Exception) {
                // Logs through DebugLog rather than android.util.Log, then rethrows with only the
                // message text.
                DebugLog.log("MyAddressRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }
}
