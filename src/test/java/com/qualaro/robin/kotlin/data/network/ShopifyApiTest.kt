package com.qualaro.robin.kotlin.data.network

import app.model.AppConfig
import app.model.Customer
import com.shopify.storefront.StorefrontStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ShopifyApiTest {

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
        Customer.currentUser = null
        StorefrontStandIn.reset()
    }

    private fun login(email: String, password: String): Pair<Customer?, Throwable?> {
        val latch = CountDownLatch(1)
        var customer: Customer? = null
        var error: Throwable? = null
        ShopifyApi.login(inputEmail = email, inputPassword = password,
            onSuccess = { customer = it; latch.countDown() }, onError = { error = it; latch.countDown() })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return customer to error
    }

    @Test
    fun login_signsInWithTokenNameAndAddresses() {
        val (customer, error) = login("jane@example.com", "secret123")
        assertNull(error)
        assertTrue(customer!!.accessToken.isNotEmpty())
        assertEquals("Jane Doe", customer.name)
        assertEquals("1 Main St", customer.addressList[0].address1)

        val (nobody, wrongPassword) = login("jane@example.com", "wrong")
        assertNull(nobody)
        assertEquals("Unidentified customer", wrongPassword!!.message)
    }
}
