/*
 * Signs a customer in through the storefront API, takes the first saved address id, and then
 * deletes that address twice through AddressViewModel. Each call counts down a latch from its
 * callbacks, so the test blocks until the asynchronous answer. The first delete reports the id,
 * and the second, of an address already deleted, reports failure.
 */
package com.qualaro.robin.kotlin.viewmodel2

import app.model.AppConfig
import app.model.Customer
import com.qualaro.robin.kotlin.data.network.ShopifyApi
import com.qualaro.robin.kotlin.viewmodel.MyAddressViewModelFactory
import com.shopify.storefront.StorefrontStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AddressViewModelTest {

    @After
    fun tearDown() {
        AppConfig.SHOPIFY_DOMAIN = ""
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = ""
        Customer.currentUser = null
        StorefrontStandIn.reset()
    }

    /**
     * Runs a job that must count the latch down from a callback. The test fails if no callback
     * fires within 10 seconds.
     */
    private fun await(job: (CountDownLatch) -> Unit) {
        val latch = CountDownLatch(1)
        job(latch)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun deleteAddress_deletesTheSignedInCustomersAddress() {
        StorefrontStandIn.reset()
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com"
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token"
        // Both the success and the failure callback count down. A failed login would only show up
        // when currentUser is read on the next line.
        await { latch -> ShopifyApi.login("jane@example.com", "secret123", { latch.countDown() }, { latch.countDown() }) }
        val id = Customer.currentUser.addressList[0].addressID
        val viewModel = MyAddressViewModelFactory(RuntimeEnvironment.getApplication()).create(AddressViewModel::class.java)

        val outcomes = ArrayList<Any>()
        // A fresh latch for each call means the second delete starts only after the first has
        // answered.
        repeat(2) {
            await { latch -> viewModel.deleteAddress(id, { outcomes += it; latch.countDown() }, { outcomes += it.message!!; latch.countDown() }) }
        }
        assertEquals(listOf(id, "Delete Address Failed"), outcomes)
    }
}
