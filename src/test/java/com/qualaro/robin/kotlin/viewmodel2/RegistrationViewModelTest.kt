/*
 * Registers a customer through RegistrationViewModel against the configured storefront and expects
 * a taken email to be refused. tearDown clears the static domain, token and current user so later
 * tests start from defaults.
 */
package com.qualaro.robin.kotlin.viewmodel2

import app.model.AppConfig
import app.model.Customer
import com.qualaro.robin.kotlin.viewmodel.RegisterViewModelFactory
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
class RegistrationViewModelTest {

    @After
    fun tearDown() {
        AppConfig.SHOPIFY_DOMAIN = ""
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = ""
        Customer.currentUser = null
        StorefrontStandIn.reset()
    }

    /**
     * Waits up to 10 s for either callback and returns whatever it passed. The success value and
     * the error land in the same slot, so the caller decides which one it expected by casting.
     */
    private fun register(email: String): Any {
        val latch = CountDownLatch(1)
        var result: Any? = null
        RegisterViewModelFactory(RuntimeEnvironment.getApplication()).create(RegistrationViewModel::class.java)
            .registerShopifyCustomer("Sam", "Lee", email, "pass1234", "", { result = it; latch.countDown() }, { result = it; latch.countDown() })
        // If neither callback fires in time, the test fails here rather than at the null result.
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun registerShopifyCustomer_refusesATakenEmail() {
        // The storefront state and config are set inside the test itself, so register sees them.
        StorefrontStandIn.reset()
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com"
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token"
        // The cast fails if the success callback answered, so this checks both that an error
        // arrived and what its message says.
        assertEquals("Email has already been taken", (register("jane@example.com") as Throwable).message)
    }
}
