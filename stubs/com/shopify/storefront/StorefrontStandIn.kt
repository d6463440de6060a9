package com.shopify.storefront

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.buy3.GraphError
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.Error
import com.shopify.graphql.support.ID
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.UnknownHostException
import java.time.Instant
import java.util.Base64
import java.util.Locale
import java.util.UUID

/**
 * Stand-in for Shopify's Storefront API server, run in-process behind the buy3 GraphClient stand-in: the checkout
 * mutations the app uses are gone from the real server, and no shop of the merchant can be reached from here.
 * It answers the recorded Storefront selections from its own state: checkouts built from line items with the prices,
 * discount codes, gift cards and shipping rates of storefront.json beside it (another file with -Dstorefront.data),
 * their totals worked out again on every answer, and the data file's customers (access tokens by email and password,
 * tags, addresses, password recovery). It serves only the shop and storefront token of the data file.
 */
object StorefrontStandIn {

    private class Line(val variant: JsonObject, val quantity: Int, val attributes: List<Storefront.AttributeInput>)

    private class Checkout(val id: String, val token: String) {
        var email: String? = null
        var note: String? = null
        var address: Map<String, Any?>? = null
        var attributes: List<Storefront.AttributeInput> = emptyList()
        var lines: List<Line> = emptyList()
        var discount: JsonObject? = null
        val giftCards = ArrayList<JsonObject>()
        var shippingRate: JsonObject? = null
    }

    private class Customer(val id: String, val email: String?, val password: String?) {
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var tags: List<String> = emptyList()
        val addresses = ArrayList<Map<String, Any?>>()
    }

    /** A GraphQL error of one field: the field answers null and the message goes to the response's errors. */
    private class FieldError(message: String) : Exception(message)

    private lateinit var data: JsonObject
    private val checkouts = LinkedHashMap<String, Checkout>()
    private val customers = ArrayList<Customer>()
    private val tokens = HashMap<String, Customer>()
    private var nextId = 1

    init {
        reset()
    }

    /** Forgets every checkout, access token and change, and reads the data file again. */
    @JvmStatic
    @Synchronized
    fun reset() {
        data = File(System.getProperty("storefront.data", "stubs/com/shopify/storefront/storefront.json"))
            .reader().use { JsonParser.parseReader(it).asJsonObject }
        checkouts.clear()
        customers.clear()
        tokens.clear()
        nextId = 1
        list("giftCards").forEachIndexed { i, card -> card.addProperty("id", gid("AppliedGiftCard", i + 1)) }
        list("customers").forEachIndexed { i, c ->
            customers += Customer(gid("Customer", i + 1), c.text("email"), c.text("password")).apply {
                firstName = c.text("firstName")
                lastName = c.text("lastName")
                phone = c.text("phone")
                tags = c.getAsJsonArray("tags")?.map { it.asString } ?: emptyList()
                c.getAsJsonArray("addresses")?.forEach { a ->
                    addresses += mailingAddress(gid("MailingAddress", nextId++), a.asJsonObject.entrySet().associate { it.key to it.value.asString })
                }
            }
        }
    }

    /** Answers one request of [shopDomain] made with the storefront [accessToken]. */
    @JvmStatic
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T : Storefront.Response> execute(shopDomain: String, accessToken: String, query: Storefront.Selection<*>): GraphResponse<T> {
        if (!shopDomain.equals(shop()["domain"].asString, ignoreCase = true)) {
            throw GraphError.NetworkError("Unable to resolve host \"$shopDomain\"", UnknownHostException(shopDomain))
        }
        if (accessToken != shop()["storefrontAccessToken"].asString) throw GraphError.HttpError(401, "Unauthorized")
        val errors = ArrayList<Error>()
        val response = query.newResponse()
        for (field in query.fields.values) {
            response.responseData[field.name] = try {
                project(resolve(field.name, field.args), field.selection)
            } catch (e: FieldError) {
                errors += Error(e.message)
                null
            }
        }
        return GraphResponse(response as T, errors)
    }

    // ---- operations ----

    @Suppress("UNCHECKED_CAST")
    private fun resolve(name: String, a: Array<out Any?>): Any? = when (name) {
        "node" -> checkouts[a[0].toString()]?.let(::checkoutSource)
        "customer" -> tokens[a[0]]?.let(::customerSource)
        "checkoutCreate" -> {
            val input = a[0] as Storefront.CheckoutCreateInput
            val errors = ArrayList<Map<String, Any?>>()
            val lines = lines(input.lineItems, errors, "input")
            val checkout = if (errors.isNotEmpty()) null else Checkout(gid("Checkout", nextId++), UUID.randomUUID().toString().replace("-", "")).apply {
                email = input.email
                note = input.note
                address = input.shippingAddress?.let(::mailingAddress)
                attributes = input.customAttributes.orEmpty()
                this.lines = lines
                checkouts[id] = this
            }
            mapOf("checkout" to checkout?.let(::checkoutSource), "checkoutUserErrors" to errors)
        }
        "checkoutDiscountCodeApplyV2" -> checkoutMutation(a[1]) { checkout, errors ->
            val discount = list("discountCodes").firstOrNull { it["code"].asString.equals(a[0] as String?, ignoreCase = true) }
            if (discount == null) errors += userError("Unable to find a valid discount matching the code entered", "discountCode")
            else checkout.discount = discount
        }
        "checkoutDiscountCodeRemove" -> checkoutMutation(a[0]) { checkout, _ -> checkout.discount = null }
        "checkoutGiftCardsAppend" -> checkoutMutation(a[1]) { checkout, errors ->
            val cards = (a[0] as List<String?>?).orEmpty().mapIndexedNotNull { i, code ->
                list("giftCards").firstOrNull { it["code"].asString.equals(code, ignoreCase = true) }
                    ?: null.also { errors += userError("Code is invalid", "giftCardCodes", "$i") }
            }
            if (errors.isEmpty()) cards.filterNot(checkout.giftCards::contains).forEach { checkout.giftCards += it }
        }
        "checkoutGiftCardRemoveV2" -> checkoutMutation(a[1]) { checkout, errors ->
            if (!checkout.giftCards.removeIf { it["id"].asString == a[0].toString() }) {
                errors += userError("Applied gift card does not exist", "appliedGiftCardId")
            }
        }
        "checkoutShippingLineUpdate" -> checkoutMutation(a[0]) { checkout, errors ->
            val rate = list("shippingRates").firstOrNull { it["handle"].asString == a[1] }
            if (rate == null) errors += userError("Shipping rate is invalid", "shippingRateHandle") else checkout.shippingRate = rate
        }
        "checkoutEmailUpdateV2" -> checkoutMutation(a[0]) { checkout, _ -> checkout.email = a[1] as String? }
        "checkoutShippingAddressUpdateV2" -> checkoutMutation(a[1]) { checkout, _ ->
            checkout.address = mailingAddress(a[0] as Storefront.MailingAddressInput)
        }
        "checkoutAttributesUpdateV2" -> checkoutMutation(a[0]) { checkout, _ ->
            val input = a[1] as Storefront.CheckoutAttributesUpdateV2Input
            input.note?.let { checkout.note = it }
            input.customAttributes?.let { checkout.attributes = it }
        }
        "checkoutLineItemsReplace" -> checkoutMutation(a[1], "userErrors") { checkout, errors ->
            val lines = lines(a[0] as List<Storefront.CheckoutLineItemInput>?, errors, "lineItems")
            if (errors.isEmpty()) checkout.lines = lines
        }
        "customerAccessTokenCreate" -> {
            val input = a[0] as Storefront.CustomerAccessTokenCreateInput
            val customer = customers.firstOrNull { it.email.equals(input.email, ignoreCase = true) && it.password == input.password }
            // Tokens here never expire and the answer has no expiresAt, while the real API's
            // customer access tokens carry one and lapse.
            val token = customer?.let { UUID.randomUUID().toString().replace("-", "").also { token -> tokens[token] = it } }
            mapOf(
                "customerAccessToken" to token?.let { mapOf("accessToken" to it) },
                "customerUserErrors" to listOfNotNull(if (customer == null) userError("Unidentified customer", "input") else null)
            )
        }
        "customerCreate" -> {
            val input = a[0] as Storefront.CustomerCreateInput
            // Only a taken email is refused here; the real mutation also rejects malformed emails
            // and passwords that are too short.
            val taken = customers.any { it.email.equals(input.email, ignoreCase = true) }
            val customer = if (taken) null else Customer(gid("Customer", nextId++), input.email, input.password).apply {
                firstName = input.firstName
                lastName = input.lastName
                phone = input.phone
                customers += this
            }
            mapOf(
                "customer" to customer?.let(::customerSource),
                "customerUserErrors" to listOfNotNull(if (taken) userError("Email has already been taken", "input", "email") else null)
            )
        }
        "customerAddressCreate" -> customerMutation(a[0]) { customer, _ ->
            mapOf("customerAddress" to mailingAddress(a[1] as Storefront.MailingAddressInput).also { customer.addresses += it })
        }
        "customerAddressUpdate" -> customerMutation(a[0]) { customer, errors ->
            val index = customer.addresses.indexOfFirst { it["id"] == a[1] }
            if (index < 0) errors += userError("Address does not exist", "id")
            else customer.addresses[index] = mailingAddress(a[2] as Storefront.MailingAddressInput, a[1].toString())
            mapOf("customerAddress" to customer.addresses.getOrNull(index))
        }
        "customerAddressDelete" -> customerMutation(a[1]) { customer, errors ->
            if (!customer.addresses.removeIf { it["id"] == a[0] }) errors += userError("Address does not exist", "id")
            mapOf("deletedCustomerAddressId" to if (errors.isEmpty()) a[0].toString() else null)
        }
        "customerUpdate" -> customerMutation(a[0]) { customer, _ ->
            val input = a[1] as Storefront.CustomerUpdateInput
            // Only names and phone are applied here; email, password and the other inputs are
            // ignored, while the real mutation applies them.
            input.firstName?.let { customer.firstName = it }
            input.lastName?.let { customer.lastName = it }
            input.phone?.let { customer.phone = it }
            mapOf("customer" to customerSource(customer))
        }
        "customerRecover" -> mapOf(
            "customerUserErrors" to listOfNotNull(
                if (customers.none { it.email.equals(a[0] as String?, ignoreCase = true) }) userError("Could not find customer", "email") else null
            )
        )
        else -> throw FieldError("Field '$name' doesn't exist on the stand-in")
    }

    private fun checkoutMutation(checkoutId: Any?, errorsField: String = "checkoutUserErrors",
                                 change: (Checkout, MutableList<Map<String, Any?>>) -> Unit): Map<String, Any?> {
        val checkout = checkouts[checkoutId.toString()]
        val errors = ArrayList<Map<String, Any?>>()
        when {
            checkout == null -> errors += userError("Checkout does not exist", "checkoutId")
            else -> change(checkout, errors)
        }
        return mapOf("checkout" to checkout?.let(::checkoutSource), errorsField to errors)
    }

    private fun customerMutation(accessToken: Any?, change: (Customer, MutableList<Map<String, Any?>>) -> Map<String, Any?>): Map<String, Any?> {
        val customer = tokens[accessToken] ?: return mapOf("customerUserErrors" to listOf(userError("Invalid customer access token", "customerAccessToken")))
        val errors = ArrayList<Map<String, Any?>>()
        return change(customer, errors) + ("customerUserErrors" to errors)
    }

    private fun lines(items: List<Storefront.CheckoutLineItemInput>?, errors: MutableList<Map<String, Any?>>, vararg path: String): List<Line> =
        items.orEmpty().mapIndexedNotNull { i, item ->
            variant(item.variantId)?.let { Line(it, item.quantity, item.customAttributes.orEmpty()) }
                ?: null.also { errors += userError("Variant ${item.variantId} does not exist", *path, "lineItems", "$i", "variantId") }
        }

    /** The data file's variant of a variant id: a base64 gid, as the app sends it, or a plain gid. */
    private fun variant(id: ID?): JsonObject? {
        val raw = id?.toString() ?: return null
        val gid = if (raw.startsWith("gid://")) raw else try {
            String(Base64.getDecoder().decode(raw))
        } catch (e: IllegalArgumentException) {
            raw
        }
        return list("variants").firstOrNull { gid == "gid://shopify/ProductVariant/" + it["id"].asString }
    }

    // ---- answers ----

    private fun checkoutSource(checkout: Checkout): Map<String, Any?> {
        val subtotal = checkout.lines.fold(BigDecimal.ZERO) { sum, line -> sum + line.variant["price"].asBigDecimal * line.quantity.toBigDecimal() }
        // The code applies to the whole subtotal here, with none of the minimum, product or usage
        // conditions that real discount codes can impose.
        val discount = checkout.discount?.let {
            if (it.has("percentage")) cents(subtotal * it["percentage"].asBigDecimal / BigDecimal(100)) else it["amount"].asBigDecimal.min(subtotal)
        } ?: BigDecimal.ZERO
        val taxable = subtotal - discount
        // One shop-wide rate from the data file applies whatever the shipping address, whereas the
        // real API works tax out from where the order ships.
        val rate = shop()["taxRate"].asBigDecimal
        val taxesIncluded = shop()["taxesIncluded"].asBoolean
        val tax = cents(if (taxesIncluded) taxable - taxable.divide(BigDecimal.ONE + rate, 2, RoundingMode.HALF_UP) else taxable * rate)
        val shipping = checkout.shippingRate?.let { it["price"].asBigDecimal } ?: BigDecimal.ZERO
        val total = taxable + shipping + (if (taxesIncluded) BigDecimal.ZERO else tax)
        var due = total
        val giftCards = checkout.giftCards.map { card ->
            val used = card["balance"].asBigDecimal.min(due)
            due -= used
            mapOf("id" to ID(card["id"].asString), "amountUsedV2" to money(used), "balanceV2" to money(card["balance"].asBigDecimal - used))
        }
        val requiresShipping = checkout.lines.any { it.variant["requiresShipping"]?.asBoolean ?: true }
        // Rates come out ready at once and are listed even before a shipping address is set,
        // whereas the real API works them out from the address and can answer ready false while it
        // does.
        return mapOf(
            "__typename" to "Checkout", "id" to ID(checkout.id), "webUrl" to "https://${shop()["domain"].asString}/checkouts/${checkout.token}",
            "email" to checkout.email, "note" to checkout.note, "requiresShipping" to requiresShipping,
            "taxesIncluded" to taxesIncluded, "taxExempt" to false,
            "subtotalPriceV2" to money(subtotal), "totalTaxV2" to money(tax), "totalPriceV2" to money(total), "paymentDueV2" to money(due),
            "shippingAddress" to checkout.address, "shippingLine" to checkout.shippingRate?.let(::shippingRate), "appliedGiftCards" to giftCards,
            "availableShippingRates" to mapOf("ready" to true, "shippingRates" to if (requiresShipping) list("shippingRates").map(::shippingRate) else null),
            "customAttributes" to checkout.attributes.map { mapOf("key" to it.key, "value" to it.value) },
            "lineItems" to checkout.lines.map { line ->
                mapOf("variantId" to line.variant["id"].asString, "title" to line.variant["title"].asString, "quantity" to line.quantity,
                    "customAttributes" to line.attributes.map { mapOf("key" to it.key, "value" to it.value) })
            },
            "order" to null // a checkout gets its order when the customer pays on its web page, which is not served here
        )
    }

    private fun customerSource(customer: Customer): Map<String, Any?> = mapOf(
        "id" to ID(customer.id), "email" to customer.email, "firstName" to customer.firstName, "lastName" to customer.lastName,
        "phone" to customer.phone, "tags" to customer.tags, "addresses" to mapOf("edges" to customer.addresses.map { mapOf("node" to it) })
    )

    private fun shippingRate(rate: JsonObject): Map<String, Any?> =
        mapOf("handle" to rate["handle"].asString, "title" to rate["title"].asString, "priceV2" to money(rate["price"].asBigDecimal))

    private fun mailingAddress(input: Storefront.MailingAddressInput, id: String = gid("MailingAddress", nextId++)) = mailingAddress(
        id, mapOf(
            "firstName" to input.firstName, "lastName" to input.lastName, "company" to input.company, "address1" to input.address1,
            "address2" to input.address2, "city" to input.city, "province" to input.province, "country" to input.country,
            "zip" to input.zip, "phone" to input.phone
        )
    )

    /** A MailingAddress: the given fields, with the country named in full and its ISO code worked out. */
    private fun mailingAddress(id: String, fields: Map<String, String?>): Map<String, Any?> {
        val code = Locale.getISOCountries().firstOrNull {
            it.equals(fields["country"], ignoreCase = true) || Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(fields["country"], ignoreCase = true)
        }
        return fields + mapOf(
            "id" to ID(id), "name" to listOfNotNull(fields["firstName"], fields["lastName"]).joinToString(" ").trim(),
            "country" to (code?.let { Locale("", it).getDisplayCountry(Locale.ENGLISH) } ?: fields["country"]), "countryCodeV2" to code
        )
    }

    /**
     * Errors carry only field and message, so a selected code answers null, while the real
     * checkout and customer user errors carry a code.
     */
    private fun userError(message: String, vararg field: String): Map<String, Any?> = mapOf("field" to field.toList(), "message" to message)

    /** The answer [value] cut to [selection]: maps become the selection's response type, "on Type" picks a fragment. */
    private fun project(value: Any?, selection: Storefront.Selection<*>?): Any? = when {
        selection == null || value == null -> value
        value is List<*> -> value.map { project(it, selection) }
        selection.fields.keys.any { it.startsWith("on ") } ->
            selection.fields["on " + (value as Map<*, *>)["__typename"]]?.let { project(value, it.selection) }
        else -> selection.newResponse().also { response ->
            selection.fields.values.forEach { response.responseData[it.name] = project((value as Map<*, *>)[it.name], it.selection) }
        }
    }

    private fun money(amount: BigDecimal): Map<String, Any?> =
        mapOf("amount" to cents(amount).toPlainString(), "currencyCode" to shop()["currencyCode"].asString)

    private fun cents(amount: BigDecimal): BigDecimal = amount.setScale(2, RoundingMode.HALF_UP)

    private fun gid(type: String, number: Int): String = Base64.getEncoder().encodeToString("gid://shopify/$type/$number".toByteArray())

    private fun shop(): JsonObject = data.getAsJsonObject("shop")

    private fun list(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun JsonObject.text(name: String): String? = get(name)?.asString
}
