package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest
import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData
import com.qualaro.robin.kotlin.data.request.CustomDeliveryRequest
import com.qualaro.robin.kotlin.data.response.delivery.PrivateDeliveryResponse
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
    fun deliveryOptionsAndPrivateSlots() {
        backend.reply("""{"locations":{"id":"L1"}}""")
        var options: String? = null
        viewModel.requestCustomDelivery(CustomDeliveryRequest("shop1", "local_delivery"), { options = it.string() }) { throw it }
        assertEquals("L1", JSONObject(awaitMain { options }).getJSONObject("locations").getString("id"))
        val request = backend.request()
        assertEquals("POST /delivery_options?appid=shop1&method_name=local_delivery", "${request.method} ${request.path}")

        backend.reply("""{"status":"true","slot_details":[{"date":"2024-06-03","service_type":"delivery","slots_available":3,"time_slot":"10-12"}]}""")
        var slots: PrivateDeliveryResponse? = null
        viewModel.requestPrivateDelivery("shop1", "delivery", { slots = it }) { throw it }
        awaitMain { slots }
        assertTrue(backend.path().startsWith("/privateDeliverySlots?appid=shop1&service_option=delivery"))
        assertEquals("10-12", slots!!.slot_details!![0].time_slot)
        assertEquals(3, slots!!.slot_details!![0].slots_available)
    }

    @Test
    fun deliveryIsValidatedByDateAndPickupAlsoByTime() {
        backend.reply("""{"valid":true}""")
        backend.reply("""{"valid":false}""")
        val answers = mutableListOf<String>()
        viewModel.submitCustomDeliveryCheckout(CustomDeliveryCheckoutData(serviceOption = "delivery", date = "2024-06-03", pickuptime = "10:00"),
            { answers += it.string() }) { throw it }
        awaitMain { answers.firstOrNull() }
        viewModel.submitCustomDeliveryCheckout(CustomDeliveryCheckoutData(serviceOption = "pickup", date = "2024-06-04", pickuptime = "11:00"),
            { answers += it.string() }) { throw it }
        awaitMain { answers.getOrNull(1) }
        assertEquals("/validateDeliverySlots?appid=shop1&service_option=delivery&date=2024-06-03", backend.path())
        assertEquals("/validatePickupSlots?appid=shop1&service_option=pickup&date=2024-06-04&pickuptime=11%3A00", backend.path())
    }

    @Test
    fun stackedCouponsAreValidatedAndServerErrorsReported() {
        backend.reply("""{"status":"true","data":{"applied_discounts":["SAVE10","FREESHIP"],"discount_value":12.5,
            "subtotal_value":100.0,"total_value":87.5,"checkout_url":"https://shop.example/checkout/1"}}""")
        var discount: StackDiscountResponse? = null
        viewModel.requestStackDiscount("shop1", StackDiscountRequest(coupons = listOf("SAVE10", "FREESHIP")), { discount = it }) { throw it }
        awaitMain { discount }
        val request = backend.request()
        assertEquals("/validateStackDiscountCoupon?appid=shop1", request.path)
        assertEquals("SAVE10", JSONObject(request.body.readUtf8()).getJSONArray("coupons").getString(0))
        assertEquals(87.5, discount!!.data!!.totalValue!!, 0.0)
        assertEquals(listOf("SAVE10", "FREESHIP"), discount!!.data!!.appliedDiscounts)

        backend.reply("{}", 502)
        var error: Throwable? = null
        viewModel.requestStackDiscount("shop1", StackDiscountRequest(), { throw AssertionError() }) { error = it }
        assertTrue(awaitMain { error } is HttpException)
    }
}
