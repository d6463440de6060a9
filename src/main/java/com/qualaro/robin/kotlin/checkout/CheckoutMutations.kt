/*
 * Builds Storefront checkout mutations from an app Order and sends them through
 * appHelper.graphClient(). The supported operations are creating a checkout, updating its
 * attributes and line items, and applying or removing discount codes, gift cards and shipping
 * lines. Each sending method converts Order data into Storefront input objects, wraps them in a
 * mutation object, and enqueues the call with a handler that receives the caller's JsonCallback.
 * Exceptions raised while building the request are logged and passed to callback.onError rather
 * than thrown. The create and update methods share one attribute pipeline: order-level attributes,
 * an optional device id, then either custom-delivery or private-delivery keys from AppConfig.
 * Per-product attributes are filtered and attached to each line item, whose variant id comes from
 * toVariantId.
 */
package com.qualaro.robin.kotlin.checkout

import android.util.Base64
import app.model.Address
import app.model.AppConfig
import app.model.Customer
import app.model.Order
import app.model.Product
import app.model.ProductItem
import com.shopify.buy3.GraphError
import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront
import com.shopify.buy3.Storefront.AttributeInput
import com.shopify.buy3.Storefront.CheckoutAttributesUpdateV2Input
import com.shopify.graphql.support.ID
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.utils.DeviceIdProvider
import com.qualaro.utils.Translation
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * Has no fields and no instance members, so callers reach every function through the companion, as
 * CheckoutMutations.createCheckout(...) and so on.
 */
class CheckoutMutations {

    /**
     * The companion functions share no state of their own. They read global state instead: the
     * appHelper client, the AppConfig flags and keys, and Customer.currentUser, so their output
     * changes whenever those change.
     */
    companion object {

        /**
         * Applies one discount code to an existing checkout. The result and any network error go
         * to DiscountApplyResultHandler, not to this method; the method itself reports only
         * failures raised while building or enqueueing.
         */
        fun applyDiscountCode(discountCode: String, order: Order, callback: JsonCallback<Order>) {
            try {
                // ID wraps order.checkoutID as given, so the checkout must already have been
                // created and its id stored on the Order before any discount, gift card or reset
                // call.
                val querry = Storefront.mutation(DiscountApplyMutation(discountCode, ID(order.checkoutID)))

                // The handler receives the code and the order's totalPrice as they were when the
                // call was made. A later change to the Order does not reach the handler.
                appHelper.graphClient().mutateGraph(querry).enqueue(
                    DiscountApplyResultHandler(
                        discountCode,
                        order.totalPrice,
                        callback
                    )
                )
            } catch (e: Exception) {
                // This catch only sees synchronous failures, such as a null checkoutID or a client
                // that cannot be built. The message passed to the callback is the exception's own
                // text, which may be null.
                appHelper.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * Removes a discount by sending ZeroDiscountApplyMutation with the same code and checkout
         * id. PlainDiscountApplyHandler receives only the callback, so unlike applyDiscountCode no
         * price is handed on.
         */
        fun removeDiscountCode(
            discountCode: String,
            order: Order,
            callback: JsonCallback<Order>,
        ) {
            try {
                val totalPrice = order.totalPrice
                val querry =
                    Storefront.mutation(ZeroDiscountApplyMutation(discountCode, ID(order.checkoutID)))
                appHelper.graphClient().mutateGraph(querry).enqueue(
                    PlainDiscountApplyHandler(
                        callback
                    )
                )
            } catch (e: Exception) {
                // Same reporting as applyDiscountCode: the error is logged, the raw exception
                // message goes to the callback, and no request is sent.
                appHelper.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * Sends the whole list of gift card codes in a single mutation rather than one call per
         * card. An empty list is still passed through unchanged.
         */
        fun applyGiftCards(
            giftCard: List<String>,
            order: Order,
            callback: JsonCallback<Order>,
        ) {
            try {
                // GiftCardAppendMutation gets the list and the checkout id. The outcome comes back
                // through CheckoutGiftCardCallback.
                val querry = Storefront.mutation(GiftCardAppendMutation(giftCard, ID(order.checkoutID)))

                appHelper.graphClient().mutateGraph(querry).enqueue(
                    CheckoutGiftCardCallback(
                        callback
                    )
                )
            } catch (e: Exception) {
                appHelper.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }


        /**
         * Creates a new checkout for a delivery order. It builds a full shipping address, one line
         * item per ordered product, the order note and the order-level attributes, then sends
         * CheckoutCreateMutation with retries. Any failure outside the attribute blocks aborts the
         * whole call and reports "generic".
         */
        fun createCheckout(
            qualaroOrder: Order,
            callback: JsonCallback<Order>
        ) {

            // Declared before the try and assigned inside it, because the builder steps below can
            // throw and must all be covered by the outer catch.
            var checkoutCreateInput: Storefront.CheckoutCreateInput
            var body: Storefront.MutationQuery
            try {
                val products: List<Product> = qualaroOrder.orderedItems
                val address: Address = qualaroOrder.shippingAddress
                val lineItems: ArrayList<Storefront.CheckoutLineItemInput> =
                    ArrayList<Storefront.CheckoutLineItemInput>()
                // Falls back to the signed-in user's name when the address has none
                if (address.firstName!!.isEmpty()) {
                    // These assignments write to the Address object returned by
                    // qualaroOrder.shippingAddress. A null firstName never reaches here: the !!
                    // check throws first, and the outer catch reports "generic".
                    address.firstName = Customer.currentUser.firstName
                    address.lastName = Customer.currentUser.lastName
                }

                // Maps each Address field onto MailingAddressInput one-to-one, except that state
                // becomes the province and zipcode becomes the zip. Null fields are passed through
                // as they are.
                val shippingAddress = Storefront.MailingAddressInput()
                    .setAddress1(address.address1)
                    .setAddress2(address.address2)
                    .setCity(address.city)
                    .setCountry(address.country)
                    .setFirstName(address.firstName)
                    .setLastName(address.lastName)
                    .setCompany(address.company)
                    .setPhone(address.phone)
                    .setProvince(address.state)
                    .setZip(address.zipcode)

                // Line items are added in the same order as orderedItems, so the checkout lists
                // products in cart order. An empty cart produces an empty line item list; this
                // code does not reject it.
                for (product in products) {
                    // A fresh list for each product keeps one product's attributes from leaking
                    // onto the next line item.
                    val customAttributes_: ArrayList<Storefront.AttributeInput> = ArrayList()
                    // This try covers only attribute reading. If a read fails partway, the line
                    // item is still created, carrying the attributes collected before the failure.
                    try {
                        if (product.customAttributes != null) {
                            val customAttributes = product.customAttributes
                            // The name count is read once. The loop below then calls names() again
                            // for each index to fetch the key at that position.
                            val size: Int = customAttributes.names().length()
                            for (j in 0 until size) {
                                val key: String =
                                    product.customAttributes.names().get(j).toString()
                                //SKIPS INTERNAL ATTRIBUTES THAT MUST NOT REACH THE CHECKOUT
                                if (key!="vjr_hidden_product" && key!="vjr_hidden_products" && key!="isRoute" && key!="isBoxProduct") {
                                    // Only keys outside the four excluded names are read and
                                    // copied. For example, a product with keys isRoute and
                                    // engraving contributes only engraving to its line item.
                                    val value: String =
                                        product.customAttributes.getString(key)
                                    val attribute: Storefront.AttributeInput =
                                        Storefront.AttributeInput(key, value)
                                    customAttributes_.add(attribute)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }

                    // quantity!! sits outside the inner try. A product with a null quantity
                    // therefore aborts the whole checkout through the outer catch, not just its
                    // own line item. The variant id is normalised first by toVariantId.
                    val lineItem = Storefront.CheckoutLineItemInput(
                        product.quantity!!,
                        ID(toVariantId(product.optionString))
                        ).setCustomAttributes(customAttributes_)
                    lineItems.add(lineItem)
                }

                // The email is read straight from Customer.currentUser. If that read throws, the
                // outer catch reports "generic". createPickupCheckout checks for a signed-in user
                // first.
                checkoutCreateInput = Storefront.CheckoutCreateInput()
                    .setEmail(Customer.currentUser.email)
                    .setShippingAddress(shippingAddress)
                    .setAllowPartialAddresses(true)
                    .setNote(qualaroOrder.note)
                    .setLineItems(lineItems)

                // Any exception inside this block skips the setCustomAttributes call at its end,
                // so the checkout is still sent but carries no order-level attributes at all. Only
                // the device-id step has its own inner catch.
                try {
                    val customAttributes1: ArrayList<Storefront.AttributeInput> = ArrayList()
                    // The length check keeps an empty attribute object out of the names() loop.
                    // Otherwise order attributes are copied in the order names() returns them,
                    // with no filtering.
                    if (qualaroOrder.customAttributes != null && qualaroOrder.customAttributes.length() > 0) {
                        val customAttributes = qualaroOrder.customAttributes
                        val size: Int = customAttributes.names().length()
                        for (i in 0 until size) {
                            val key: String = qualaroOrder.customAttributes.names().get(i).toString()

                            val value: String = qualaroOrder.customAttributes.getString(key)
                            val attribute: AttributeInput = AttributeInput(key, value)
                            // Keys are not de-duplicated. If an order attribute uses the same key
                            // as a delivery attribute added below, the list carries both entries.
                            customAttributes1.add(attribute)
                        }
                    }
                    // A separate try, so a failure while getting the device id loses only that one
                    // attribute, not the order attributes already collected or the delivery ones
                    // that follow.
                    try {
                        if (AppConfig.GrowlyticsEnabled) {
                            // A new DeviceIdProvider is made on each call. An empty id adds
                            // nothing; a non-empty one is stored under the key held in
                            // AppConfig.GROWLYTICS_DEVICE_ID.
                            val nativeDeviceId = DeviceIdProvider().deviceId()
                            if (nativeDeviceId.isNotEmpty()) {
                                val growlyticsKey = AppConfig.GROWLYTICS_DEVICE_ID
                                val attribute = AttributeInput(growlyticsKey, nativeDeviceId)
                                customAttributes1.add(attribute)
                            }
                        }
                    } catch (e: Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }

                    //CUSTOM DELIVERY ATTIBUTES
                    if (AppConfig.customDeliveryEnabled) {
                        // Custom delivery takes precedence: when both flags are on, only this
                        // branch runs. When custom delivery is on but the order has no
                        // customDeliveryCheckoutData, neither branch adds anything. So flags
                        // (true, true) plus null data gives no delivery attributes.
                        if (qualaroOrder.customDeliveryCheckoutData != null) {

                            //SERVICE OPTION
                            val serviceOptionKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SERVICE_OPTION
                            // Each delivery value is added only when it is non-null. The key comes
                            // from AppConfig as a nullable String and is passed to AttributeInput
                            // as is.
                            val serviceOption: String? = qualaroOrder.customDeliveryCheckoutData.serviceOption


                            serviceOption?.let {
                                val attribute = AttributeInput(serviceOptionKey, it)
                                customAttributes1.add(attribute)
                            }

                            val barangayKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SELECT_BARANGAY
                            // The selected barangay goes in right after the service option. An
                            // empty string still counts as present and is sent.
                            val selectedBarangay: String? = qualaroOrder.customDeliveryCheckoutData.selectedBarangay
                            selectedBarangay?.let {
                                val attribute = AttributeInput(barangayKey, it)
                                customAttributes1.add(attribute)
                            }

                            //PICKUP DATE
                            val pickupDateKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_DATE
                            // The date is stored under the CUSTOM_DELIVERY_CHECKOUT_DATE key. The
                            // pickup time, when present, follows immediately after it in the list.
                            val pickupDate: String? = qualaroOrder.customDeliveryCheckoutData.date
                            pickupDate?.let {
                                val attribute = AttributeInput(pickupDateKey, it)
                                customAttributes1.add(attribute)
                            }


                            // The time is added only when pickuptime is set. The rest of the
                            // delivery attributes are unaffected either way.
                            if (qualaroOrder.customDeliveryCheckoutData.pickuptime != null) {
                                //PICKUP TIME
                                val deliveryTimeKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_PICKUP_TIME
                                val deliveryTime: String? = qualaroOrder.customDeliveryCheckoutData.pickuptime
                                deliveryTime?.let {
                                    val attribute = AttributeInput(deliveryTimeKey, it)
                                    customAttributes1.add(attribute)
                                }
                            }


                            //OUT OF STOCK
                            val outOfStockKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_OUT_OF_STOCK
                            // The out-of-stock note is added last among the custom-delivery
                            // values, just before the note is replaced below.
                            val outOfStock: String? = qualaroOrder.customDeliveryCheckoutData.outOfStockNote
                            outOfStock?.let {
                                val attribute = AttributeInput(outOfStockKey, it)
                                customAttributes1.add(attribute)
                            }

                            // Replaces the order note set on the input earlier, so in this branch
                            // the checkout note is the delivery instruction, even when that
                            // instruction is null.
                            checkoutCreateInput.setNote(qualaroOrder.customDeliveryCheckoutData.orderInstruction)
                        }
                    } else if (AppConfig.privateDeliveryEnabled) {

                        //SERVICE  OPTION
                        val serviceOptionKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_SERVICE_OPTION
                        // privateDeliveryCheckoutRequest is read without a null check. If reading
                        // it throws, the catch at the end of this block drops all order-level
                        // attributes, though the checkout is still created.
                        val serviceOption: String? = qualaroOrder.privateDeliveryCheckoutRequest.serviceOption
                        serviceOption?.let {
                            val attribute = AttributeInput(serviceOptionKey, it)
                            customAttributes1.add(attribute)
                        }

                        //DELIVERY DATE
                        val deliveryDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DELIVERY_DATE
                        // The delivery date and the slot date go under two separate AppConfig
                        // keys. Both are added whenever both are non-null.
                        val deliveryDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.deliveryDate
                        deliveryDate?.let {
                            val attribute = AttributeInput(deliveryDateKey, it)
                            customAttributes1.add(attribute)
                        }

                        //SELECTED DATE
                        val selectedDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DATE
                        val selectedDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotDate
                        selectedDate?.let {
                            val attribute = AttributeInput(selectedDateKey, it)
                            customAttributes1.add(attribute)
                        }

                        //SELECTED TIME
                        val selectedTimeKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_TIME
                        val selectedTime: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotTime
                        selectedTime?.let {
                            val attribute = AttributeInput(selectedTimeKey, it)
                            customAttributes1.add(attribute)
                        }

                        //CURRENT LANGUAGE
                        val langKey: String? = AppConfig.PRIVATE_DELIVERY_LANG
                        // The current language is read here and read again just below. The same
                        // value ends up under two keys, one for the order and one for the invoice.
                        val lang: String? = Translation.currentLanguage()
                        lang?.let {
                            val attribute = AttributeInput(langKey, it)
                            customAttributes1.add(attribute)
                        }

                        //INVOICE  CURRENT LANGUAGE
                        val InvoiceLang: String? = AppConfig.PRIVATE_DELIVERY_INVOICE_LANG
                        val language: String? = Translation.currentLanguage()
                        language?.let {
                            val attribute = AttributeInput(InvoiceLang, it)
                            customAttributes1.add(attribute)
                        }


                    }

                    // When nothing was collected, the input's attributes are left unset instead of
                    // being set to an empty list.
                    if (customAttributes1.size > 0) {
                        checkoutCreateInput.setCustomAttributes(customAttributes1)
                    }
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                    e.printStackTrace()
                }


                // The mutation is built only after every input is complete, because
                // CheckoutCreateMutation receives the finished checkoutCreateInput.
                body = Storefront.mutation(
                    CheckoutCreateMutation(
                        checkoutCreateInput
                    )
                )
                // The first argument is passed as null. The retry handler is built with a 500 ms
                // delay, and its empty configuration block sets nothing else.
                // CheckoutCreateCallback gets both the caller's callback and the original Order.
                appHelper.graphClient().mutateGraph(body).enqueue(
                    null,
                    RetryHandler.build(500, TimeUnit.MILLISECONDS) {},
                    CheckoutCreateCallback(
                        callback,
                        qualaroOrder
                    )
                )

            } catch (e: Exception) {
                appHelper.logException(e, true)
                // Reports the fixed string "generic" rather than the exception message, unlike the
                // discount and gift card methods.
                callback.onError("generic")
                e.printStackTrace()
            }
        }

        /**
         * Creates a checkout where the shipping address is optional. An address is built and sent
         * only when storePickup is true, and the email is set only for a signed-in user. The
         * attribute pipeline matches createCheckout, except that delivery-attribute failures are
         * contained by their own try.
         */
        fun createPickupCheckout(
            qualaroOrder: Order,
            callback: JsonCallback<Order>) {

            var checkoutCreateInput: Storefront.CheckoutCreateInput
            var body : Storefront.MutationQuery

            try {
                val products: MutableList<Product> = qualaroOrder.orderedItems
                // Nullable here, unlike createCheckout. A missing address is tolerated as long as
                // storePickup is false.
                val address : Address? = qualaroOrder.shippingAddress
                val lineItems: ArrayList<Storefront.CheckoutLineItemInput> =
                    ArrayList<Storefront.CheckoutLineItemInput>()
                // Clears both names when the address has no first name
                if (address != null && address.firstName.isNullOrEmpty()) {
                    // With no first name, both names are blanked, not filled from the signed-in
                    // user. Example: firstName null, lastName "Cruz" gives both as "".
                    address.firstName = ""
                    address.lastName = ""
                }

                // Stays null when storePickup is false. The input built below then carries no
                // shipping address.
                var shippingAddress: Storefront.MailingAddressInput? = null

                // address!! is reached only in this branch. A pickup order without an address
                // throws, and the outer catch reports "generic".
                if (qualaroOrder.storePickup){
                    shippingAddress = Storefront.MailingAddressInput()
                        .setAddress1(address!!.address1)
                        .setAddress2(address.address2)
                        .setCity(address.city)
                        .setCountry(address.country)
                        .setFirstName(address.firstName)
                        .setLastName(address.lastName)
                        .setCompany(address.company)
                        .setPhone(address.phone)
                        .setProvince(address.state)
                        .setZip(address.zipcode)
                }


                // Built exactly as in createCheckout: one line item per product, with filtered
                // attributes and a variant id from toVariantId.
                for (product in products) {

                    val customAttributes_: ArrayList<Storefront.AttributeInput> = ArrayList()
                    try {
                        if (product.customAttributes != null) {
                            val customAttributes = product.customAttributes
                            val size: Int = customAttributes.names().length()

                            for (j in 0 until size) {
                                val key: String =
                                    product.customAttributes.names().get(j).toString()
                                //SKIPS INTERNAL ATTRIBUTES THAT MUST NOT REACH THE CHECKOUT
                                if (key!="vjr_hidden_product" && key!="vjr_hidden_products" && key!="isRoute" && key!="isBoxProduct") {
                                    val value: String =
                                        product.customAttributes.getString(key)
                                    val attribute: Storefront.AttributeInput =
                                        Storefront.AttributeInput(key, value)
                                    customAttributes_.add(attribute)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }

                    // A null quantity here also escapes the inner try and aborts the whole call.
                    val lineItem = Storefront.CheckoutLineItemInput(
                        product.quantity!!,
                        ID(toVariantId(product.optionString))
                        ).setCustomAttributes(customAttributes_)
                    lineItems.add(lineItem)
                }

                // Only the storePickup shape carries the shipping address and allows partial
                // addresses. The other shape sends just the note and the line items.
                if (qualaroOrder.storePickup) {
                    checkoutCreateInput = Storefront.CheckoutCreateInput()
                        .setShippingAddress(shippingAddress)
                        .setAllowPartialAddresses(true)
                        .setNote(qualaroOrder.note)
                        .setLineItems(lineItems)
                }else{
                    checkoutCreateInput = Storefront.CheckoutCreateInput()
                        .setNote(qualaroOrder.note)
                        .setLineItems(lineItems)
                }


                // The email is set only when someone is signed in, so a guest can still get a
                // checkout created.
                if (Customer.currentUser != null){
                    checkoutCreateInput.setEmail(Customer.currentUser.email)
                }

                // As in createCheckout, an exception reaching this catch drops all order-level
                // attributes but still sends the checkout.
                try {
                    val customAttributes1 : ArrayList<Storefront.AttributeInput> = ArrayList()

                    if (qualaroOrder.customAttributes != null && qualaroOrder.customAttributes.length() > 0) {
                        val customAttributes = qualaroOrder.customAttributes
                        val size: Int = customAttributes.names().length()

                        for (i in 0 until size) {
                            val key: String = qualaroOrder.customAttributes.names().get(i).toString()
                            val value: String = qualaroOrder.customAttributes.getString(key)
                            val attribute: AttributeInput = AttributeInput(key, value)
                            customAttributes1.add(attribute)
                        }
                    }

                    try {
                        if (AppConfig.GrowlyticsEnabled) {
                            val nativeDeviceId = DeviceIdProvider().deviceId()
                            if (nativeDeviceId.isNotEmpty()) {
                                val growlyticsKey = AppConfig.GROWLYTICS_DEVICE_ID
                                val attribute = AttributeInput(growlyticsKey, nativeDeviceId)
                                customAttributes1.add(attribute)
                            }
                        }
                    } catch (e: Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }


                    //CUSTOM DELIVERY ATTIBUTES
                    try {
                        // Wrapped in its own try, unlike createCheckout. A failure in the delivery
                        // section keeps whatever was collected before it, and those attributes are
                        // still applied below.
                        if (AppConfig.customDeliveryEnabled) {
                            if (qualaroOrder.customDeliveryCheckoutData != null) {

                                //SERVICE OPTION
                                val serviceOptionKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SERVICE_OPTION
                                val serviceOption: String? = qualaroOrder.customDeliveryCheckoutData.serviceOption

                                serviceOption?.let {
                                    val attribute = AttributeInput(serviceOptionKey, it)
                                    customAttributes1.add(attribute)
                                }

                                val barangayKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SELECT_BARANGAY
                                val selectedBarangay: String? = qualaroOrder.customDeliveryCheckoutData.selectedBarangay
                                selectedBarangay?.let {
                                    val attribute = AttributeInput(barangayKey, it)
                                    customAttributes1.add(attribute)
                                }

                                //PICKUP DATE
                                val pickupDateKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_DATE
                                val pickupDate: String? = qualaroOrder.customDeliveryCheckoutData.date
                                pickupDate?.let {
                                    val attribute = AttributeInput(pickupDateKey, it)
                                    customAttributes1.add(attribute)
                                }


                                if (qualaroOrder.customDeliveryCheckoutData.pickuptime != null) {
                                    //PICKUP TIME
                                    val deliveryTimeKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_PICKUP_TIME
                                    val deliveryTime: String? = qualaroOrder.customDeliveryCheckoutData.pickuptime
                                    deliveryTime?.let {
                                        val attribute = AttributeInput(deliveryTimeKey, it)
                                        customAttributes1.add(attribute)
                                    }
                                }


                                //OUT OF STOCK
                                val outOfStockKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_OUT_OF_STOCK
                                val outOfStock: String? = qualaroOrder.customDeliveryCheckoutData.outOfStockNote
                                outOfStock?.let {
                                    val attribute = AttributeInput(outOfStockKey, it)
                                    customAttributes1.add(attribute)
                                }

                                // Replaces the note set on the builder above with the delivery
                                // instruction.
                                checkoutCreateInput.setNote(qualaroOrder.customDeliveryCheckoutData.orderInstruction)

                            }
                        } else if (AppConfig.privateDeliveryEnabled) {

                            //SERVICE  OPTION
                            val serviceOptionKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_SERVICE_OPTION
                            // privateDeliveryCheckoutRequest is read without a null check. The
                            // surrounding try catches any failure, so the attributes added so far
                            // survive.
                            val serviceOption: String? = qualaroOrder.privateDeliveryCheckoutRequest.serviceOption
                            serviceOption?.let {
                                val attribute = AttributeInput(serviceOptionKey, it)
                                customAttributes1.add(attribute)
                            }

                            //DELIVERY DATE
                            val deliveryDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DELIVERY_DATE
                            val deliveryDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.deliveryDate
                            deliveryDate?.let {
                                val attribute = AttributeInput(deliveryDateKey, it)
                                customAttributes1.add(attribute)
                            }

                            //SELECTED DATE
                            val selectedDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DATE
                            val selectedDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotDate
                            selectedDate?.let {
                                val attribute = AttributeInput(selectedDateKey, it)
                                customAttributes1.add(attribute)
                            }

                            //SELECTED TIME
                            val selectedTimeKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_TIME
                            val selectedTime: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotTime
                            selectedTime?.let {
                                val attribute = AttributeInput(selectedTimeKey, it)
                                customAttributes1.add(attribute)
                            }

                            //CURRENT LANGUAGE
                            val langKey: String? = AppConfig.PRIVATE_DELIVERY_LANG
                            // The language appears twice, under PRIVATE_DELIVERY_LANG and
                            // PRIVATE_DELIVERY_INVOICE_LANG, both from the same currentLanguage()
                            // result.
                            val lang: String? = Translation.currentLanguage()
                            lang?.let {
                                val attribute = AttributeInput(langKey, it)
                                customAttributes1.add(attribute)
                            }

                            //INVOICE  CURRENT LANGUAGE
                            val InvoiceLang: String? = AppConfig.PRIVATE_DELIVERY_INVOICE_LANG
                            val language: String? = Translation.currentLanguage()
                            language?.let {
                                val attribute = AttributeInput(InvoiceLang, it)
                                customAttributes1.add(attribute)
                            }


                        }
                    } catch (e: java.lang.Exception) {
                        // A delivery failure is only printed here, not passed to
                        // appHelper.logException as the other catches do.
                        e.printStackTrace()
                    }

                    if (customAttributes1.size > 0) {
                        checkoutCreateInput.setCustomAttributes(customAttributes1)
                    }
                } catch (e: Exception) {
                    appHelper.logException(e,true)
                    e.printStackTrace()
                }

                // Uses CheckoutCreateFullMutation rather than the CheckoutCreateMutation used by
                // createCheckout.
                body = Storefront.mutation(CheckoutCreateFullMutation(checkoutCreateInput))
                // Enqueued with the same null first argument and 500 ms retry handler as
                // createCheckout. PickupCheckoutCreateCallback gets the callback and the Order.
                appHelper.graphClient().mutateGraph(body).enqueue(
                    null,
                    RetryHandler.build(500, TimeUnit.MILLISECONDS) {},
                    PickupCheckoutCreateCallback(callback,qualaroOrder)
                )
            } catch (e: java.lang.Exception) {
                appHelper.logException(e, true)
                // Same fixed "generic" message as createCheckout.
                callback.onError("generic")
                e.printStackTrace()
            }

        }

        // Turns a plain variant id into a base64 Shopify variant gid unless it already is one
        fun toVariantId(optionString: String) : String {
            return try {
                // The decoded bytes are read as UTF-8 and only searched for the substring. Whether
                // the decoding is meaningful is never checked.
                if (String(
                        Base64.decode(
                            optionString,
                            Base64.DEFAULT
                        ), StandardCharsets.UTF_8
                    )
                        .contains("ProductVariant")
                ) {
                    // Returning the input unchanged keeps already-encoded ids from being encoded
                    // twice.
                    optionString
                } else {
                    "gid://shopify/ProductVariant/$optionString".toByteArray(StandardCharsets.UTF_8)
                        .let {
                            // Base64.DEFAULT inserts line breaks into the output. The replace step
                            // strips every newline so the id is a single unbroken string.
                            Base64.encodeToString(it, Base64.DEFAULT)
                        }
                        .replace("\n".toRegex(), "")
                }
            } catch (e: java.lang.Exception) {
                // Decoding throws on input that is not valid Base64, such as a raw gid containing
                // ':'. The fallback then checks the raw text instead of the decoded text.
                e.printStackTrace()
                val string =  if (optionString.contains("ProductVariant")) {
                    optionString
                } else {
                    "gid://shopify/ProductVariant/$optionString".toByteArray(StandardCharsets.UTF_8)
                        .let {
                            Base64.encodeToString(it, Base64.DEFAULT)
                        }
                        .replace("\n".toRegex(), "")
                }
                string
            }

        }

        /**
         * Turns a GraphError into one of two messages for the callback. Cancelled calls, HTTP
         * errors and network errors give "Connection lost"; parse errors and every other kind give
         * "generic". It sends nothing itself.
         */
        fun handleGraphError(error: GraphError, callback: JsonCallback<Order>) {
            try {
                when(error) {
                    is GraphError.CallCanceledError ->{
                        callback.onError("Connection lost")
                    }
                    is GraphError.HttpError ->{
                        callback.onError("Connection lost")
                    }
                    is GraphError.NetworkError ->{
                        callback.onError("Connection lost")
                    }
                    is GraphError.ParseError ->{
                        callback.onError("generic")
                    }
                    else -> {
                        callback.onError("generic")

                    }
                }
            } catch (e: java.lang.Exception) {
                // This catch runs only if the callback itself throws while handling the first
                // message. In that case onError is called a second time with "generic".
                callback.onError("generic")
            }

        }

        /**
         * Sends DiscountCodeRemoveMutation for the whole checkout. Only the checkout id is given,
         * no code, unlike removeDiscountCode.
         */
        fun resetDiscounts(order: Order, callback: JsonCallback<Order>) {
            try {
                val quaeryInput = ID(order.checkoutID)
                val body = Storefront.mutation(DiscountCodeRemoveMutation(quaeryInput))
                appHelper.graphClient().mutateGraph(body).enqueue(
                    DiscountRemovalCallback(
                        callback
                    )
                )
            } catch (e: java.lang.Exception) {
                appHelper.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }

        }

        /**
         * Removes one gift card. Both ids come from the Order, so appliedGiftCardID must be set
         * from an earlier apply for this call to name a card.
         */
        fun removeGiftCard(order: Order, callback: JsonCallback<Order>) {
            try {
                val checkoutId = ID(order.checkoutID)
                // A null appliedGiftCardID makes either this wrapping or the mutation build throw.
                // The catch then reports the exception message.
                val appliedGiftCardID = ID(order.appliedGiftCardID)
                val mutation = Storefront.mutation(GiftCardRemoveMutation(appliedGiftCardID, checkoutId))
                appHelper.graphClient().mutateGraph(mutation).enqueue(
                    GiftCardRemoveHandler(
                        callback
                    )
                )
            } catch (e: java.lang.Exception) {
                appHelper.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * Selects a shipping rate on the checkout by its handle. The checkout id is taken as a
         * plain String here, not from an Order. The rate list is not used for the request; it is
         * only handed to ShippingLineUpdateHandler.
         */
        fun updateShippingRate(checkoutId : String ,  shippingRateList: List<ProductItem>, shippingRateHandle: String, callback: JsonCallback<Order>) {
            try {
                val body = Storefront.mutation(ShippingLineUpdateMutation(checkoutId, shippingRateHandle))

                appHelper.graphClient().mutateGraph(body).enqueue(
                    ShippingLineUpdateHandler(
                        shippingRateList,
                        callback
                    )
                );

            } catch (e: java.lang.Exception) {
                appHelper.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * Updates an existing checkout's note, attributes, shipping address and line items in one
         * mutation. Address preparation runs first, in its own try that returns early on failure,
         * so a bad address means no request is sent.
         */
        fun updateCheckoutAttributes(
            qualaroOrder: Order, checkoutId: String,
            callback: JsonCallback<Order>
        ) {

            // These vals are declared outside the try so the second block can use them. Kotlin
            // accepts this only because the catch below always returns.
            val body: Storefront.MutationQuery
            val lineItems: ArrayList<Storefront.CheckoutLineItemInput>
            val address: Address
            val products: List<Product>
            val shippingAddress: Storefront.MailingAddressInput?
            try {
                lineItems = ArrayList()
                // Must be non-null: the !! on firstName below, or any field read, throws into the
                // early-return catch.
                address = qualaroOrder.shippingAddress
                products = qualaroOrder.orderedItems
                // Falls back to the signed-in user's name when the address has none
                if (address.firstName!!.isEmpty()) {
                    // Same name fallback as createCheckout: the signed-in user's names are written
                    // into the shipping Address before it is mapped.
                    address.firstName = Customer.currentUser.firstName
                    address.lastName = Customer.currentUser.lastName
                }
                // Same field mapping as createCheckout, with state as province and zipcode as zip.
                shippingAddress = Storefront.MailingAddressInput()
                    .setAddress1(address.address1)
                    .setAddress2(address.address2)
                    .setCity(address.city)
                    .setCountry(address.country)
                    .setFirstName(address.firstName)
                    .setLastName(address.lastName)
                    .setCompany(address.company)
                    .setPhone(address.phone)
                    .setProvince(address.state)
                    .setZip(address.zipcode)
            } catch (e: java.lang.Exception) {
                // The return keeps the method from going on to build a mutation without an
                // address. It also makes the vals above definitely assigned for the code that
                // follows.
                e.printStackTrace()
                callback.onError(e.message)
                return
            }

            try {
                // The name says create, but this is the attribute-update input. It starts from the
                // order note and allows partial addresses.
                val checkoutCreateInput: CheckoutAttributesUpdateV2Input = CheckoutAttributesUpdateV2Input()
                    .setAllowPartialAddresses(true)
                    .setNote(qualaroOrder.note)

                    // Collected exactly as in createCheckout: order attributes first, then the
                    // device id, then delivery keys.
                    val customAttributes1 : ArrayList<AttributeInput> = ArrayList()
                    if (qualaroOrder.customAttributes != null && qualaroOrder.customAttributes.length() > 0) {
                        val customAttributes = qualaroOrder.customAttributes
                        val size: Int = customAttributes.names().length()

                        for (i in 0 until size) {
                            val key: String = qualaroOrder.customAttributes.names().get(i).toString()
                            val value: String = qualaroOrder.customAttributes.getString(key)
                            val attribute: AttributeInput = AttributeInput(key, value)
                            customAttributes1.add(attribute)
                        }
                    }



                    // Only this step has its own catch. Other failures in the attribute section
                    // fall to the outer catch, which sends no request at all.
                    try {
                        if (AppConfig.GrowlyticsEnabled) {
                            val nativeDeviceId = DeviceIdProvider().deviceId()
                            if (nativeDeviceId.isNotEmpty()) {
                                val growlyticsKey = AppConfig.GROWLYTICS_DEVICE_ID
                                val attribute = AttributeInput(growlyticsKey, nativeDeviceId)
                                customAttributes1.add(attribute)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }


                    //CUSTOM DELIVERY ATTIBUTES
                    if (AppConfig.customDeliveryEnabled) {
                        // Custom delivery still takes precedence over private delivery. Null
                        // delivery data adds nothing and keeps the note from the line above.
                        if (qualaroOrder.customDeliveryCheckoutData != null) {

                            //SERVICE OPTION
                            val serviceOptionKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SERVICE_OPTION
                            val serviceOption: String? = qualaroOrder.customDeliveryCheckoutData.serviceOption

                            serviceOption?.let {
                                val attribute = AttributeInput(serviceOptionKey, it)
                                customAttributes1.add(attribute)
                            }

                            val barangayKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SELECT_BARANGAY
                            val selectedBarangay: String? = qualaroOrder.customDeliveryCheckoutData.selectedBarangay
                            selectedBarangay?.let {
                                val attribute = AttributeInput(barangayKey, it)
                                customAttributes1.add(attribute)
                            }

                            //PICKUP DATE
                            val pickupDateKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_DATE
                            val pickupDate: String? = qualaroOrder.customDeliveryCheckoutData.date
                            pickupDate?.let {
                                val attribute = AttributeInput(pickupDateKey, it)
                                customAttributes1.add(attribute)
                            }


                            if (qualaroOrder.customDeliveryCheckoutData.pickuptime != null) {
                                //PICKUP TIME
                                val deliveryTimeKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_PICKUP_TIME
                                val deliveryTime: String? = qualaroOrder.customDeliveryCheckoutData.pickuptime
                                deliveryTime?.let {
                                    val attribute = AttributeInput(deliveryTimeKey, it)
                                    customAttributes1.add(attribute)
                                }
                            }


                            //OUT OF STOCK
                            val outOfStockKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_OUT_OF_STOCK
                            val outOfStock: String? = qualaroOrder.customDeliveryCheckoutData.outOfStockNote
                            outOfStock?.let {
                                val attribute = AttributeInput(outOfStockKey, it)
                                customAttributes1.add(attribute)
                            }

                            // Replaces the note set when the input was created.
                            checkoutCreateInput.setNote(qualaroOrder.customDeliveryCheckoutData.orderInstruction)
                        }
                    } else if (AppConfig.privateDeliveryEnabled) {

                        //SERVICE  OPTION
                        val serviceOptionKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_SERVICE_OPTION
                        // There is no inner try here. If reading privateDeliveryCheckoutRequest
                        // throws, the outer catch reports the error and no update is sent, unlike
                        // createCheckout, which still creates its checkout.
                        val serviceOption: String? = qualaroOrder.privateDeliveryCheckoutRequest.serviceOption
                        serviceOption?.let {
                            val attribute = AttributeInput(serviceOptionKey, it)
                            customAttributes1.add(attribute)
                        }

                        //DELIVERY DATE
                        val deliveryDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DELIVERY_DATE
                        val deliveryDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.deliveryDate
                        deliveryDate?.let {
                            val attribute = AttributeInput(deliveryDateKey, it)
                            customAttributes1.add(attribute)
                        }

                        //SELECTED DATE
                        val selectedDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DATE
                        val selectedDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotDate
                        selectedDate?.let {
                            val attribute = AttributeInput(selectedDateKey, it)
                            customAttributes1.add(attribute)
                        }

                        //SELECTED TIME
                        val selectedTimeKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_TIME
                        val selectedTime: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotTime
                        selectedTime?.let {
                            val attribute = AttributeInput(selectedTimeKey, it)
                            customAttributes1.add(attribute)
                        }

                        //CURRENT LANGUAGE
                        val langKey: String? = AppConfig.PRIVATE_DELIVERY_LANG
                        val lang: String? = Translation.currentLanguage()
                        lang?.let {
                            val attribute = AttributeInput(langKey, it)
                            customAttributes1.add(attribute)
                        }

                        //INVOICE  CURRENT LANGUAGE
                        val InvoiceLang: String? = AppConfig.PRIVATE_DELIVERY_INVOICE_LANG
                        val language: String? = Translation.currentLanguage()
                        language?.let {
                            val attribute = AttributeInput(InvoiceLang, it)
                            customAttributes1.add(attribute)
                        }


                    }


                // As elsewhere, an empty list leaves attributes unset on the update input.
                if (customAttributes1.size > 0) {
                    checkoutCreateInput.setCustomAttributes(customAttributes1)
                }



                // Line items are built after the attributes in this method. The two are separate
                // objects, so the order of these steps does not change the request.
                for (product in products) {
                    val customAttributes_: ArrayList<AttributeInput> = ArrayList()
                    try {
                        if (product.customAttributes != null) {
                            val customAttributes = product.customAttributes
                            val size: Int = customAttributes.names().length()
                            for (j in 0 until size) {
                                val key: String =
                                    product.customAttributes.names().get(j).toString()
                                //SKIPS INTERNAL ATTRIBUTES THAT MUST NOT REACH THE CHECKOUT
                                if (key!="vjr_hidden_product" && key!="vjr_hidden_products" && key!="isRoute" && key!="isBoxProduct") {
                                    val value: String =
                                        product.customAttributes.getString(key)
                                    val attribute: AttributeInput = AttributeInput(key, value)
                                    customAttributes_.add(attribute)
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }
                    // A null quantity throws into the outer catch, which sends no update and
                    // reports the exception message.
                    val lineItem = Storefront.CheckoutLineItemInput(
                        product.quantity!!,
                        ID(toVariantId(product.optionString))
                    ).setCustomAttributes(customAttributes_)
                    lineItems.add(lineItem)
                }
                // The shipping address, attribute input and line items are passed separately to
                // CheckoutUpdateMutation, together with the checkout id given by the caller.
                body = Storefront.mutation(
                    CheckoutUpdateMutation(
                        checkoutId,
                        shippingAddress,
                        checkoutCreateInput,
                        lineItems
                    )
                )
                // Same null first argument and 500 ms retry handler as the create methods.
                // CheckoutUpdateCallback receives the Order as well as the callback.
                appHelper.graphClient().mutateGraph(body).enqueue(
                    null,
                    RetryHandler.build(500, TimeUnit.MILLISECONDS) {},
                    CheckoutUpdateCallback(callback, qualaroOrder)
                )
            } catch (e: java.lang.Exception) {
                // The nested try keeps an exception thrown by logging or by the callback itself
                // from escaping this method. Such an exception is only printed.
                try {
                    appHelper.logException(e, true)
                    callback.onError(e.message)
                    e.printStackTrace()
                } catch (e1: java.lang.Exception) {
                    e1.printStackTrace()
                }
            }
        }

        /**
         * Pickup counterpart of updateCheckoutAttributes. The shipping address is either an empty
         * string or a MailingAddressInput, depending on storePickup, and the
         * PickupCheckoutUpdateMutation receives the whole Order as well.
         */
        fun updatePickupCheckoutAttributes(
            qualaroOrder: Order,
            checkoutId: String,
            callback: JsonCallback<Order>
        ) {
            var body: Storefront.MutationQuery
            val lineItems: ArrayList<Storefront.CheckoutLineItemInput>
            val products: List<Product>
            // Typed Serializable so the same variable can hold either the empty-string placeholder
            // or the MailingAddressInput built below.
            var shippingAddress: Serializable
            var address: Address? = null
            try {
                lineItems = ArrayList<Storefront.CheckoutLineItemInput>()
                products = qualaroOrder.orderedItems
                address = qualaroOrder.shippingAddress
                // "" is the value handed on when storePickup is false. It is replaced only in the
                // storePickup branch.
                shippingAddress = ""
                // Clears both names when the address has no first name
                if (address != null && address.firstName.isNullOrEmpty()) {
                    // Blank names as in createPickupCheckout, with no fallback to the signed-in
                    // user.
                    address.firstName = ""
                    address.lastName = ""
                }


                // address!! throws for a pickup order without an address. The catch reports the
                // message and returns before any mutation is built.
                if (qualaroOrder.storePickup){
                    shippingAddress = Storefront.MailingAddressInput()
                        .setAddress1(address!!.address1)
                        .setAddress2(address.address2)
                        .setCity(address.city)
                        .setCountry(address.country)
                        .setFirstName(address.firstName)
                        .setLastName(address.lastName)
                        .setCompany(address.company)
                        .setPhone(address.phone)
                        .setProvince(address.state)
                        .setZip(address.zipcode)
                }

            } catch (e: java.lang.Exception) {
                // The early return here stops the attribute and line-item work when the address
                // step fails.
                e.printStackTrace()
                callback.onError(e.message)
                return
            }
            try {
                // Starts from the order note and allows partial addresses whether or not an
                // address is sent.
                val checkoutCreateInput = CheckoutAttributesUpdateV2Input()
                    .setAllowPartialAddresses(true)
                    .setNote(qualaroOrder.note)
                val customAttributes1: ArrayList<AttributeInput> = ArrayList()
                if (qualaroOrder.customAttributes != null && qualaroOrder.customAttributes.length() > 0) {
                    val customAttributes = qualaroOrder.customAttributes
                    val size: Int = customAttributes.names().length()

                    for (i in 0 until size) {
                        val key: String = qualaroOrder.customAttributes.names().get(i).toString()
                        val value: String = qualaroOrder.customAttributes.getString(key)
                        val attribute: AttributeInput = AttributeInput(key, value)
                        customAttributes1.add(attribute)
                    }
                }
                try {
                    if (AppConfig.GrowlyticsEnabled) {
                        val nativeDeviceId = DeviceIdProvider().deviceId()
                        if (nativeDeviceId.isNotEmpty()) {
                            val growlyticsKey = AppConfig.GROWLYTICS_DEVICE_ID
                            val attribute = AttributeInput(growlyticsKey, nativeDeviceId)
                            customAttributes1.add(attribute)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    appHelper.logException(e, true)
                    e.printStackTrace()
                }

                // Delivery attributes have their own try here, so a failure keeps what was already
                // collected and the update is still sent.
                try {
                    if (AppConfig.customDeliveryEnabled) {
                        if (qualaroOrder.customDeliveryCheckoutData != null) {

                            //SERVICE OPTION
                            val serviceOptionKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SERVICE_OPTION
                            val serviceOption: String? = qualaroOrder.customDeliveryCheckoutData.serviceOption

                            serviceOption?.let {
                                val attribute = AttributeInput(serviceOptionKey, it)
                                customAttributes1.add(attribute)
                            }

                            val barangayKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_SELECT_BARANGAY
                            val selectedBarangay: String? = qualaroOrder.customDeliveryCheckoutData.selectedBarangay
                            selectedBarangay?.let {
                                val attribute = AttributeInput(barangayKey, it)
                                customAttributes1.add(attribute)
                            }

                            //PICKUP DATE
                            val pickupDateKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_DATE
                            val pickupDate: String? = qualaroOrder.customDeliveryCheckoutData.date
                            pickupDate?.let {
                                val attribute = AttributeInput(pickupDateKey, it)
                                customAttributes1.add(attribute)
                            }


                            if (qualaroOrder.customDeliveryCheckoutData.pickuptime != null) {
                                //PICKUP TIME
                                val deliveryTimeKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_PICKUP_TIME
                                val deliveryTime: String? = qualaroOrder.customDeliveryCheckoutData.pickuptime
                                deliveryTime?.let {
                                    val attribute = AttributeInput(deliveryTimeKey, it)
                                    customAttributes1.add(attribute)
                                }
                            }


                            //OUT OF STOCK
                            val outOfStockKey: String? = AppConfig.CUSTOM_DELIVERY_CHECKOUT_OUT_OF_STOCK
                            val outOfStock: String? = qualaroOrder.customDeliveryCheckoutData.outOfStockNote
                            outOfStock?.let {
                                val attribute = AttributeInput(outOfStockKey, it)
                                customAttributes1.add(attribute)
                            }

                            // Replaces the order note with the delivery instruction for this
                            // update.
                            checkoutCreateInput.setNote(qualaroOrder.customDeliveryCheckoutData.orderInstruction)
                        }
                    } else if (AppConfig.privateDeliveryEnabled) {

                        //SERVICE  OPTION
                        val serviceOptionKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_SERVICE_OPTION
                        // privateDeliveryCheckoutRequest is read without a null check. The
                        // surrounding try contains any failure, and earlier attributes are kept.
                        val serviceOption: String? = qualaroOrder.privateDeliveryCheckoutRequest.serviceOption
                        serviceOption?.let {
                            val attribute = AttributeInput(serviceOptionKey, it)
                            customAttributes1.add(attribute)
                        }

                        //DELIVERY DATE
                        val deliveryDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DELIVERY_DATE
                        val deliveryDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.deliveryDate
                        deliveryDate?.let {
                            val attribute = AttributeInput(deliveryDateKey, it)
                            customAttributes1.add(attribute)
                        }

                        //SELECTED DATE
                        val selectedDateKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_DATE
                        val selectedDate: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotDate
                        selectedDate?.let {
                            val attribute = AttributeInput(selectedDateKey, it)
                            customAttributes1.add(attribute)
                        }

                        //SELECTED TIME
                        val selectedTimeKey: String? = AppConfig.PRIVATE_DELIVERY_CHECKOUT_TIME
                        val selectedTime: String? = qualaroOrder.privateDeliveryCheckoutRequest.selectedSlotTime
                        selectedTime?.let {
                            val attribute = AttributeInput(selectedTimeKey, it)
                            customAttributes1.add(attribute)
                        }

                        //CURRENT LANGUAGE
                        val langKey: String? = AppConfig.PRIVATE_DELIVERY_LANG
                        val lang: String? = Translation.currentLanguage()
                        lang?.let {
                            val attribute = AttributeInput(langKey, it)
                            customAttributes1.add(attribute)
                        }

                        //INVOICE  CURRENT LANGUAGE
                        val InvoiceLang: String? = AppConfig.PRIVATE_DELIVERY_INVOICE_LANG
                        val language: String? = Translation.currentLanguage()
                        language?.let {
                            val attribute = AttributeInput(InvoiceLang, it)
                            customAttributes1.add(attribute)
                        }


                    }
                } catch (e: java.lang.Exception) {
                    // Printed only; the update goes ahead with the attributes gathered so far.
                    e.printStackTrace()
                }


                // Skipped when nothing was gathered, leaving attributes unset on the input.
                if (customAttributes1.size > 0) {
                    checkoutCreateInput.setCustomAttributes(customAttributes1)
                }

                // Same per-product line items as the other methods, built after the attributes.
                for (product in products) {
                    val customAttributes_: ArrayList<Storefront.AttributeInput> = ArrayList()
                    try {
                        if (product.customAttributes != null) {

                            val customAttributes = product.customAttributes
                            val size: Int = customAttributes.names().length()

                            for (j in 0 until size) {
                                val key: String = product.customAttributes.names().get(j).toString()
                                //SKIPS INTERNAL ATTRIBUTES THAT MUST NOT REACH THE CHECKOUT
                                if (key!="vjr_hidden_product" && key!="vjr_hidden_products" && key!="isRoute" && key!="isBoxProduct") {
                                    val value: String = product.customAttributes.getString(key)
                                    val attribute: Storefront.AttributeInput = Storefront.AttributeInput(key, value)
                                    customAttributes_.add(attribute)
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        appHelper.logException(e, true)
                        e.printStackTrace()
                    }
                    // A null quantity throws into the outer catch, so no update is sent for the
                    // whole checkout.
                    val lineItem = Storefront.CheckoutLineItemInput(
                        product.quantity!!,
                        ID(toVariantId(product.optionString))
                        ).setCustomAttributes(customAttributes_)
                    lineItems.add(lineItem)

                }
                // The mutation receives the Order itself, along with a shipping address that may
                // be the "" placeholder, the checkout id, the attribute input and the line items.
                body = Storefront.mutation(
                    PickupCheckoutUpdateMutation(
                        qualaroOrder,
                        shippingAddress,
                        checkoutId,
                        checkoutCreateInput,
                        lineItems
                    )
                )
                // PickupCheckoutUpdateCallback gets only the caller's callback. Unlike the create
                // and delivery-update paths, the Order is not passed to the callback here.
                appHelper.graphClient().mutateGraph(body).enqueue(
                    null,
                    RetryHandler.build(500, TimeUnit.MILLISECONDS) {},
                    PickupCheckoutUpdateCallback(callback)
                )
            } catch (e: java.lang.Exception) {
                // Guards against the logger or the callback throwing inside the catch. A second
                // failure is only printed.
                try {
                    appHelper.logException(e, true)
                    callback.onError(e.message)
                    e.printStackTrace()
                } catch (e1: java.lang.Exception) {
                    e1.printStackTrace()
                }
            }
        }
    }
}
