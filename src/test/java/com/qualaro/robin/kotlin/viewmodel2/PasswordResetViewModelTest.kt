/*
 * Runs a password reset against the storefront configured in AppConfig. setUp and tearDown reset
 * StorefrontStandIn and the domain and token, because AppConfig fields are static and shared
 * between tests.
 */
package com.qualaro.robin.kotlin.viewmodel2

import app.model.AppConfig
import com.shopify.storefront.StorefrontStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PasswordResetViewModelTest {

    @Before
    fun setUp() {
        StorefrontStandIn.reset()
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com"
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token"
    }

    @After
    fun tearDown() {
        AppConfig.SHOPIFY_DOMAIN = ""
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = ""
        StorefrontStandIn.reset()
    }

    @Test
    fun resetPassword_refusedByTheStorefrontHandsOnItsError() {
        val failed = CountDownLatch(1)
        var failure: String? = null
        // Replaces the token that setUp set, so the storefront refuses the request.
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "wrong-token"
        // Both callbacks release the latch, so a success still ends the wait but leaves failure
        // null and fails the next assertion.
        PasswordResetViewModel().resetPassword("jane@example.com", { failed.countDown() }, { failure = it; failed.countDown() })
        assertTrue(failed.await(10, TimeUnit.SECONDS))
        // The failure text is expected to carry the 401 status; it also serves as the assertion
        // message.
        assertTrue(failure!!, failure!!.contains("401"))
    }
}
