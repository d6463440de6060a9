/*
 * Posts two stacked coupons through CustomDeliveryViewModel and checks the request path and body.
 * It then reads the total and the applied codes from the reply. A second call, answered with 502,
 * must reach the error block as an HttpException.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest
import com.qualaro.robin.kotlin.data.response.stack.StackDiscountResponse
import com.qualaro.robin.kotlin.repository.CartRepository
import com.qualaro.robin.kotlin.viewmodel.CartViewModelFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class CustomDeliveryViewModelTest {
    private val backend = TestBackend(CartRepository.factory)
    private val viewModel = CartViewModelFactory(backend.context).create(CustomDeliveryViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun stackedCouponsAreValidatedAndServerErrorsReported() {
        // The total of 87.5 is the subtotal of 100.0 less the discount of 12.5.
        backend.reply("""{"status":"true","data":{"applied_discounts":["SAVE10","FREESHIP"],"discount_value":12.5,
            "subtotal_value":100.0,"total_value":87.5,"checkout_url":"https://shop.example/checkout/1"}}""")
        var discount: StackDiscountResponse? = null
        viewModel.requestStackDiscount("shop1", StackDiscountRequest(coupons = listOf("SAVE10", "FREESHIP")), { discount = it }) { throw it }
        // The lambda yields null until the reply is parsed and handed to the success block.
        awaitMain { discount }
        val request = backend.request()
        assertEquals("/validateStackDiscountCoupon?appid=shop1", request.path)
        assertEquals("SAVE10", JSONObject(request.body.readUtf8()).getJSONArray("coupons").getString(0))
        assertEquals(87.5, discount!!.data!!.totalValue!!, 0.0)
        assertEquals(listOf("SAVE10", "FREESHIP"), discount!!.data!!.appliedDiscounts)

        backend.reply("{}", 502)
        var error: Throwable? = null
        // An empty request is enough here, because only the error is checked.
        viewModel.requestStackDiscount("shop1", StackDiscountRequest(), { throw AssertionError() }) { error = it }
        assertTrue(awaitMain { error } is HttpException)
    }
}
