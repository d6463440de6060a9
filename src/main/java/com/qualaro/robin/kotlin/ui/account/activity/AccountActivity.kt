/*
 * onCreate wires every button and hides the entries the store's flags turn off. onResume calls
 * showCustomer, which shows either the login form or the account menu depending on
 * Customer.getCurrentUser(), so a sign-in or sign-out made on another screen shows up on return.
 * Login takes the Storefront route for Shopify stores and platformLogin for the others, and both
 * end in onLoggedIn, which calls onSignedIn and then showCustomer. Logout empties the same
 * preference keys that onSignedIn writes. Choosing a language restarts the app from the splash.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.features.ChatLauncher
import app.features.CurrencyManager
import app.features.RewardManager
import app.model.AppConfig
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.adapter.LanguageAdapter
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.checkout.CustomerAddressManager
import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.ui.notification.activity.NotificationActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys
import com.qualaro.robin.kotlin.viewmodel.ClientViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.LoginViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.LoginViewModel
import com.qualaro.robin.kotlin.viewmodel2.NotificationViewModel
import com.qualaro.robin.kotlin.viewmodel2.PasswordResetViewModel
import com.qualaro.utils.Translation
import org.json.JSONObject

/**
 * The account, opened from home's header: the login form (log in, reset the password, register), or the signed-in
 * customer's name and screens (orders, addresses, store credit, rewards, wishlist, log out); notifications, about,
 * blog, chat, language and currency for every visitor, as the store's flags offer them.
 */
class AccountActivity : AppCompatActivity() {
    /**
     * Both helpers take the calling activity, so the view models they get are scoped to that
     * activity, not to this screen.
     */
    companion object {
        /** The platform's login: the answer's customer becomes the current one (none for a wrong login). */
        fun platformLogin(activity: AppCompatActivity, email: String, password: String, onAnswer: (JSONObject) -> Unit, onError: (Throwable) -> Unit) =
            ViewModelProvider(activity, LoginViewModelFactory(activity)).get(LoginViewModel::class.java).loginWithCredentials(LoginRequestBody(email, password, AppConfig.APP_ID), {
                // The body is read once as JSON, and its "data" object becomes the current
                // customer; callers must check Customer.getCurrentUser() to tell a wrong login
                // from a right one, as login() does.
                val response = JSONObject(it.string())
                Customer.initCurrentUserForLogin(response.optJSONObject("data"))
                onAnswer(response)
            }, onError)

        /** After a sign-in (the start's, a login, a registration): the login is kept for the next start (UiHelper.isUserLoggedIn, SplashViewModel.autoLogin), the customer's store credits are loaded, Intercom knows them and CleverTap gets the event. */
        fun onSignedIn(activity: AppCompatActivity, email: String, password: String, event: String) {
            // These two keys are the ones logout() blanks.
            PrefsHelper.putString("CustomerEmailPrefs", email)
            PrefsHelper.putString("CustomerPassword", password)
            ViewModelProvider(activity, LoginViewModelFactory(activity)).get(LoginViewModel::class.java).loadRewardPoints()
            ViewModelProvider(activity, ClientViewModelFactory(activity)).get(NotificationViewModel::class.java).setupIntercom(AppConfig.STORE_PLATFORM, email)
            // The event name comes from the caller, for example getCustomerLoggedInEvent from
            // onLoggedIn.
            if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackLogin(activity, event)
        }
    }

    /**
     * Assigned in onCreate, before any click listener can fire.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Read on every use and compared ignoring case, so "shopify" and "SHOPIFY" both count as
     * Shopify.
     */
    private val shopify get() = AppConfig.STORE_PLATFORM.equals("Shopify", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        // This is the same LoginViewModel instance that platformLogin and onSignedIn get when
        // given this activity, because ViewModelProvider returns one instance per owner and class.
        loginViewModel = ViewModelProvider(this, LoginViewModelFactory(this)).get(LoginViewModel::class.java)
        UiHelper.setRoundedBackground(findViewById(R.id.login_button), 8f)
        click(R.id.login_button) { login() }
        click(R.id.forgot_password_button) { resetPassword() }
        click(R.id.register_button) { open(RegisterActivity::class.java) }
        click(R.id.save_name_button) { saveName() }
        click(R.id.orders_button) { open(OrdersActivity::class.java) }
        click(R.id.addresses_button) { open(AddressListActivity::class.java) }
        click(R.id.credits_button) { open(CreditsActivity::class.java) }
        // The button is shown for loyaltyRewardEnabled or loyaltyProgramEnabled, so
        // RewardsActivity opens only when loyaltyProgramEnabled alone is set.
        click(R.id.rewards_button) { if (AppConfig.loyaltyRewardEnabled) RewardManager.showRewardPage(this) else open(RewardsActivity::class.java) }
        click(R.id.wishlist_button) { open(WishlistActivity::class.java) }
        click(R.id.logout_button) { logout() }
        click(R.id.notifications_button) { open(NotificationActivity::class.java) }
        click(R.id.about_button) { open(AboutActivity::class.java) }
        click(R.id.blog_button) { open(BlogActivity::class.java) }
        click(R.id.chat_button) { ChatLauncher.openChat(this, this) }
        click(R.id.language_button) { showLanguages() }
        click(R.id.currency_button) { CurrencyManager.showCurrencyDialog(this, this) }
        // Visibilities are set once here from the flags, and only Shopify stores get the name form
        // that saveName sends through CustomerAddressManager.
        show(R.id.name_form, shopify)
        show(R.id.credits_button, AppConfig.flitsEnabled || AppConfig.rewardifyFlagEnabled)
        show(R.id.rewards_button, AppConfig.loyaltyRewardEnabled || AppConfig.loyaltyProgramEnabled)
        show(R.id.wishlist_button, AppConfig.isWishlistEnabled)
        show(R.id.blog_button, AppConfig.blogEnabled)
        show(R.id.chat_button, AppConfig.chatEnabled)
        show(R.id.language_button, AppConfig.multiLanguageEnabled)
        show(R.id.currency_button, AppConfig.multiCurrencyEnabled)
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume so that returning from another screen reflects the current
        // sign-in state.
        showCustomer()
    }

    override fun onBackPressed() {
        // Back only closes an open chat window; when closeChatWindow reports nothing to close, the
        // screen leaves with a slide animation.
        if (!ChatLauncher.closeChatWindow()) {
            super.onBackPressed()
            UiHelper.slideInFromLeft(this)
        }
    }

    /** The login form or the customer's part, and the customer on home's header. */
    private fun showCustomer() {
        val customer = Customer.getCurrentUser()
        // Exactly one of the login form and the account menu is visible at a time.
        show(R.id.login_form, customer == null)
        show(R.id.account_menu, customer != null)
        if (customer != null) {
            // The initial is the trimmed name's first letter, uppercased: "ann smith" gives "A",
            // and an empty name gives an empty icon text.
            UiHelper.setLetterIcon(customer.name.trim().take(1).uppercase(), findViewById(R.id.account_initial))
            text(R.id.account_first_name).setText(customer.firstName)
            text(R.id.account_last_name).setText(customer.lastName)
        }
        // headerView may be null, in which case the header refresh is skipped.
        HomeActivity.headerView?.refresh()
    }

    /** Shopify stores sign in through the storefront, the others through the platform's login. */
    private fun login() {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        val email = text(R.id.login_email).text.toString().trim()
        val password = text(R.id.login_password).text.toString()
        // Clears any message left from an earlier attempt.
        message("")
        if (shopify) {
            // Both callbacks switch to the UI thread before touching views.
            loginViewModel.loginWithEmail(email, password, { runOnUiThread { onLoggedIn(email, password) } }) { runOnUiThread { message(it.message) } }
        } else {
            // The server's "message" field is shown when no customer was set; optString gives ""
            // if the field is absent.
            platformLogin(this, email, password, { if (Customer.getCurrentUser() != null) onLoggedIn(email, password) else message(it.optString("message")) }) { message(it.message) }
        }
    }

    /** The Shopify customer is tagged and their phone synced; then the steps after every sign-in (onSignedIn). */
    private fun onLoggedIn(email: String, password: String) {
        // Tagging and phone sync run only for Shopify customers.
        if (shopify) {
            loginViewModel.tagShopifyUser()
            CustomerAddressManager.Companion(null).syncPhone()
        }
        onSignedIn(this, email, password, AnalyticsKeys.getCustomerLoggedInEvent())
        showCustomer()
    }

    private fun resetPassword() {
        ViewModelProvider(this).get(PasswordResetViewModel::class.java).resetPassword(text(R.id.login_email).text.toString().trim(), {
            // A successful call can still carry customerUserErrors; the first one's message is
            // shown, and otherwise the confirmation dialog opens.
            val error = it.data?.customerRecover?.customerUserErrors?.firstOrNull()?.message
            runOnUiThread {
                if (error != null) message(error)
                else UiHelper.showYesDialog(this, this, getString(R.string.reset_password_sent), getString(R.string.alert_positive_ok)) {}
            }
        }) { runOnUiThread { message(it) } }
    }

    private fun saveName() {
        // On success the account part is redrawn from Customer.getCurrentUser().
        CustomerAddressManager.Companion(null).updateName(text(R.id.account_first_name).text.toString(), text(R.id.account_last_name).text.toString(), object : JsonCallback<Boolean> {
            override fun onSuccess(data: Boolean) = runOnUiThread { showCustomer() }
            override fun onError(error: String) = runOnUiThread { message(error) }
        })
    }

    private fun logout() {
        // The logout runs in the dialog's last callback, and the other callback does nothing.
        UiHelper.showYesNoDialog(this, this, getString(R.string.logout_message), getString(R.string.alert_positive_yes), getString(R.string.alert_negtive_no), {}) {
            // The logout is tracked before Customer.logoutUser(), while the customer is still
            // current.
            if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackLoggedOut(this)
            Customer.logoutUser()
            // Empties the keys onSignedIn wrote, so the next start finds no saved login.
            PrefsHelper.putString("CustomerEmailPrefs", "")
            PrefsHelper.putString("CustomerPassword", "")
            UiHelper.logOutFromFacebook()
            showCustomer()
        }
    }

    /** The store's languages; the chosen one is saved and the store is loaded again in it from the splash. */
    private fun showLanguages() {
        val list = ListView(this)
        list.adapter = LanguageAdapter(this)
        val dialog = Dialog(this)
        dialog.setContentView(list)
        dialog.show()
        list.setOnItemClickListener { _, _, position, _ ->
            dialog.dismiss()
            // The clicked position indexes Translation.LanguageStore.languages, so LanguageAdapter
            // must list the languages in that same order.
            PrefsHelper.putString("selected_language", Translation.LanguageStore.languages[position].languageCode)
            Translation.applyLocale(this)
            // Home is finished, if it exists, and the splash is started fresh, so the whole store
            // loads again in the new language.
            HomeActivity.instance?.finish()
            startActivity(Intent(this, SplashActivityKt::class.java))
            finish()
        }
    }

    /**
     * Every id passed here, including the account name fields, must be an EditText.
     */
    private fun text(id: Int): EditText = findViewById(id)

    /**
     * Passing null or "" clears the message.
     */
    private fun message(text: String?) {
        findViewById<TextView>(R.id.account_message).text = text
    }

    /**
     * GONE, not INVISIBLE, so hidden entries take up no space.
     */
    private fun show(id: Int, visible: Boolean) {
        findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun click(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    private fun open(screen: Class<*>) = startActivity(Intent(this, screen))
}
