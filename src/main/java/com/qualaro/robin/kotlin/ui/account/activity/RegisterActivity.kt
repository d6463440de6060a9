/*
 * Collects the sign-up form and sends it to one of two registration calls of
 * RegistrationViewModel, chosen by AppConfig.STORE_PLATFORM. onCreate loads the country codes;
 * they fill both the dial-code spinner and dialCodes in the same order, so register and
 * onRegistered can map the spinner's selected position back to a Data entry. On success
 * onRegistered hands off to AccountActivity.onSignedIn and closes the screen, and each failure
 * text lands in the register_message view.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.model.AppConfig
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.kotlin.countrycode.Data
import com.qualaro.robin.kotlin.data.request.RegisterRequestBody
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys
import com.qualaro.robin.kotlin.viewmodel.RegisterViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.RegistrationViewModel
import com.qualaro.utils.Translation
import org.json.JSONObject

/** Registration from the account: name, email, password and a phone with the dial code picked from the store's country codes; Shopify stores create a storefront customer, the others a platform account. */
class RegisterActivity : AppCompatActivity() {
    private lateinit var viewModel: RegistrationViewModel
    /**
     * Starts empty, so a submit before the codes arrive finds no entry and sends the phone with no
     * dial code.
     */
    private var dialCodes: List<Data> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        viewModel = ViewModelProvider(this, RegisterViewModelFactory(this)).get(RegistrationViewModel::class.java)
        viewModel.fetchCountryCodes({ response ->
            dialCodes = response.data.orEmpty()
            // Labels are built from dialCodes in order, so spinner position i is dialCodes[i]; a
            // name "India" with dial code "+91" shows as "India (+91)".
            findViewById<Spinner>(R.id.register_dial_code).adapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_item, dialCodes.map { "${it.name} (${it.dialCode})" })
        }) { message(it.message) }
        findViewById<TextView>(R.id.register_submit).setOnClickListener { register() }
    }

    private fun register() {
        val first = text(R.id.register_first_name)
        val last = text(R.id.register_last_name)
        val email = text(R.id.register_email)
        val password = text(R.id.register_password)
        // Position -1 (nothing selected) or one past the list gives null from getOrNull, and so an
        // empty dial code.
        val dialCode = dialCodes.getOrNull(findViewById<Spinner>(R.id.register_dial_code).selectedItemPosition)?.dialCode.orEmpty()
        // The code is prefixed only when a number was typed: "+44" and "12345" give "+4412345",
        // while an empty phone stays empty instead of becoming a bare code.
        val phone = text(R.id.register_phone).let { if (it.isEmpty()) it else dialCode + it }
        // Clears the text of an earlier failure before this attempt.
        message("")
        // The match ignores case, so "shopify" also takes the storefront path.
        if (AppConfig.STORE_PLATFORM.equals("Shopify", true)) {
            // The Shopify callbacks post to the UI thread through runOnUiThread before touching
            // views.
            viewModel.registerShopifyCustomer(first, last, email, password, phone, { runOnUiThread { onRegistered(email, password, true) } }) {
                runOnUiThread { message(it.message) }
            }
        } else {
            viewModel.registerQualaroUser(RegisterRequestBody(email, password, AppConfig.APP_ID, first, last, phone), {
                // The body is read as a JSON object whose "data" object and "message" string are
                // used below.
                val response = JSONObject(it.string())
                val customer = Customer()
                customer.email = email
                customer.firstName = first
                customer.lastName = last
                // First and last name joined by one space: "Ann" and "Lee" give "Ann Lee".
                customer.name = "$first $last"
                customer.phoneNumber = phone
                Customer.initCurrentUserForRegister(response.optJSONObject("data"), customer)
                // Success is judged by whether a current user was set, not by a status field;
                // otherwise the backend's "message" is shown, or an empty text if it has none.
                if (Customer.getCurrentUser() != null) onRegistered(email, password, false) else message(response.optString("message"))
            }) { message(it.message) }
        }
    }

    /** As after a login: the customer tagged (Shopify), CleverTap told of the registration, then the steps after every sign-in; the account shows them. */
    private fun onRegistered(email: String, password: String, shopify: Boolean) {
        if (shopify) viewModel.tagShopifyUser()
        if (AppConfig.cleverTapEnabled) {
            // The country is read from the spinner's selection at this moment, and is empty when
            // nothing is selected.
            val country = dialCodes.getOrNull(findViewById<Spinner>(R.id.register_dial_code).selectedItemPosition)?.name.orEmpty()
            AnalyticsKeys.tracker.trackRegistration(this, country, Translation.getLanguage())
        }
        AccountActivity.onSignedIn(this, email, password, AnalyticsKeys.getCustomerRegisteredEvent())
        finish()
    }

    /**
     * Trimmed, so leading and trailing spaces never reach the request.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun message(text: String?) {
        findViewById<TextView>(R.id.register_message).text = text
    }
}
