/*
 * Runs account flows end to end under Robolectric with helpers inherited from AccountScreens, such
 * as answer, account, type, text, next, start and signIn. The flows are login and its error,
 * tag-locked routes, platform login and logout, password reset, registration with dial codes, name
 * change, start-up sign-in with currencies, CleverTap event queueing, language choice and the chat
 * window. Many asserts read HomeActivity's static header view, whose title follows the current
 * customer. Tests that change global currency, language, chat or CleverTap state put it back at
 * the end of their own body.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import app.features.ChatLauncher
import app.features.CurrencyManager
import app.model.AppConfig
import app.model.Customer
import app.model.DeepLinkMapping
import com.clevertap.android.sdk.CleverTapAPI
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.strings.LabelStrings
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import com.qualaro.utils.AccountNavigator
import com.qualaro.utils.Translation
import com.qualaro.widget.templategrid.TemplateGridView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.doReturn
import org.mockito.Mockito.spy
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest : AccountScreens() {
    /**
     * Read on each access, because the header's title changes as customers sign in and out.
     */
    private val header get() = HomeActivity.headerView!!.accountTitle.text.toString()
    /**
     * The signed-out header text: a translation of the login label, with the resource string
     * passed as the fallback.
     */
    private val loginText get() = Translation.getText(LabelStrings.loginText, RuntimeEnvironment.getApplication().getString(R.string.header_login_text))

    /**
     * Fills the login form and submits it; the result arrives asynchronously, so callers wait for
     * it.
     */
    private fun logIn(account: AccountActivity, email: String, password: String) {
        type(account, R.id.login_email, email)
        type(account, R.id.login_password, password)
        account.findViewById<View>(R.id.login_button).performClick()
    }

    @Test
    fun loginShowsTheCustomerOnHomesHeaderAndAWrongPasswordItsError() {
        // Each pair maps a request path to a canned body: an empty tag answer and a store-credit
        // balance of 12.5.
        answer("/tagShopifyUser" to "{}", "/v1/get_store_credits" to """{"current_points":"12.5"}""")
        val account = account()
        assertEquals(loginText, header)
        logIn(account, "jane@example.com", "wrong")
        // The wrong password's error text shows in account_message; awaitMain waits until that
        // text is non-empty.
        assertEquals("Unidentified customer", awaitMain { text(account, R.id.account_message).ifEmpty { null } })

        logIn(account, "jane@example.com", "secret123")
        awaitMain { header.takeIf { it == "Jane Doe" } }
        // After sign-in the form hides, the initial is the first letter of the name, and the
        // password is kept in prefs, the same key the start-up sign-in test seeds.
        assertEquals(View.GONE, account.findViewById<View>(R.id.login_form).visibility)
        assertEquals("J", text(account, R.id.account_initial))
        assertEquals("secret123", PrefsHelper.getString("CustomerPassword"))
        // Intercom, which the application set up with the app's keys, knows her (its client is there, nothing logged)
        assertTrue(ShadowLog.getLogs().none { it.throwable?.message.orEmpty().contains("Intercom") })
        // The credit string "12.5" ends up as the Float 12.5f on the current customer.
        awaitMain { Customer.getCurrentUser().currentRewardPoints.takeIf { it == 12.5f } }
        // the customer's storefront id goes with the tag and the store credits
        val paths = List(2) { backend.path() }
        // The two requests are checked by membership, not position, so either order passes.
        assertTrue(paths.toString(), paths.any { it.startsWith("/tagShopifyUser") } && paths.contains("/v1/get_store_credits?appid=shop1&customer_id=1"))
        // the phone of her first address became hers
        signIn()
        assertEquals("+12175550100", Customer.getCurrentUser().phoneNumber)
    }

    @Test
    fun tagLockedTileSendsAGuestToSignInAndLetsHerTagThrough() {
        answer()
        // Locks the search route behind the customer tags trade and vip; org.json accepts this
        // single-quoted, unquoted-key form.
        AppConfig.lockedRoutes = JSONArray("[{key_type:'customer_tag',route:'search',key_values:'trade,vip'}]")
        // A home page with one category grid whose only tile searches for dress.
        AppConfig.setPagesJSONObject(JSONObject("""{"home":{"title":"Shop","bgColor":"#FFFFFF","toolbar":{},"addons":[{"type":"categoryGrid","name":"Tiles",
            "show":true,"title":{"showTitle":false},"config":{"padding":6,"aspectRatio":1.0,"columns":2,"bgColor":"#FFFFFF"},
            "data":[{"name":"VIP","type":"search","value":"dress","imageUrl":"","aspectRatio":1.0}]}]}}"""))
        // The grid is taken from child 1 of the home container, and the tile view is built
        // straight from its adapter.
        val grid = home().findViewById<ViewGroup>(R.id.home_container).getChildAt(1) as TemplateGridView
        val tile = grid.adapter.getView(0, null, grid).findViewById<View>(R.id.flParentLayout)
        tile.performClick()
        // As a guest, the tap opens the account screen rather than the search.
        val account = next<AccountActivity>()
        logIn(account, "jane@example.com", "secret123")
        awaitMain { account.findViewById<View>(R.id.account_menu).takeIf { it.visibility == View.VISIBLE } }
        // Once signed in, the same tile starts the search with keyword dress.
        tile.performClick()
        assertEquals("dress", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("keyword"))
    }

    @Test
    fun platformLoginAndLogoutWithConfirmation() {
        // With this platform, login is sent to /login with a JSON body, as the request read below
        // shows.
        AppConfig.STORE_PLATFORM = "Magento"
        // the store tracks with CleverTap: its login and logout trackers run on the way (CleverTap has no instance here)
        AppConfig.cleverTapEnabled = true
        answer("/login" to """{"data":{"email":"ann@example.com","first_name":"Ann","last_name":"Lee","user_id":"77","address":[]}}""",
            "/v1/get_store_credits" to """{"current_points":"0"}""")
        val account = account()
        logIn(account, "ann@example.com", "pw")
        awaitMain { header.takeIf { it == "Ann Lee" } }
        assertEquals("77", Customer.getCurrentUser().id)
        // The body carries email, password and appid shop1.
        assertEquals("""{"email":"ann@example.com","password":"pw","appid":"shop1"}""", backend.request().body.readUtf8())

        account.findViewById<View>(R.id.logout_button).performClick()
        // Logout asks for confirmation first; the custom dialog's Yes button completes it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCustomMaterialYes).performClick()
        // Logout clears the current user, resets the header, shows the form again and blanks the
        // saved email.
        assertEquals(null, Customer.getCurrentUser())
        assertEquals(loginText, header)
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.login_form).visibility)
        assertEquals("", PrefsHelper.getString("CustomerEmailPrefs"))
    }

    @Test
    fun passwordResetSaysTheLinkWasSentOrWhyNot() {
        val account = account()
        type(account, R.id.login_email, "nobody@example.com")
        account.findViewById<View>(R.id.forgot_password_button).performClick()
        // An unknown email leaves the storefront's error in account_message.
        assertEquals("Could not find customer", awaitMain { text(account, R.id.account_message).ifEmpty { null } })

        type(account, R.id.login_email, "jane@example.com")
        account.findViewById<View>(R.id.forgot_password_button).performClick()
        // A known email gets a dialog whose message is the reset-sent string.
        val sent = awaitMain { ShadowDialog.getLatestDialog() }
        assertEquals(account.getString(R.string.reset_password_sent), sent.findViewById<TextView>(R.id.tvCustomMaterialMessage).text.toString())
    }

    @Test
    fun registrationWithTheStoresDialCodeSignsTheCustomerIn() {
        // Two dial codes are served, so index 1 is the US code +1.
        answer("/mobileCountryCodes" to """{"status":"success","data":[{"code":"GB","dial_code":"+44","name":"United Kingdom"},
            {"code":"US","dial_code":"+1","name":"United States"}]}""", "/tagShopifyUser" to "{}", "/v1/get_store_credits" to """{"current_points":"0"}""")
        val register = tap<RegisterActivity>(account(), R.id.register_button)
        val dialCodes = register.findViewById<Spinner>(R.id.register_dial_code)
        awaitMain { dialCodes.adapter?.takeIf { it.count == 2 } }
        dialCodes.setSelection(1)
        type(register, R.id.register_first_name, "Ada")
        type(register, R.id.register_last_name, "Byron")
        type(register, R.id.register_email, "ada@example.com")
        type(register, R.id.register_password, "pw12345")
        type(register, R.id.register_phone, "2025550100")
        register.findViewById<View>(R.id.register_submit).performClick()
        awaitMain { register.isFinishing.takeIf { it } }
        assertEquals("Ada Byron", Customer.getCurrentUser().name)
        // The chosen +1 prefixed to the typed digits gives the stored phone.
        assertEquals("+12025550100", Customer.getCurrentUser().phoneNumber)
        assertEquals("ada@example.com", PrefsHelper.getString("CustomerEmailPrefs"))
        // The dial-code list is the first request read from the queue.
        assertEquals("/mobileCountryCodes?appid=shop1", backend.path())
    }

    @Test
    fun nameChangeReachesTheStorefrontAndTheHeader() {
        signIn()
        val account = account()
        type(account, R.id.account_first_name, "Janet")
        account.findViewById<View>(R.id.save_name_button).performClick()
        awaitMain { header.takeIf { it == "Janet Doe" } }
        // After a second signIn, the customer object carries the new name as well as the header.
        signIn()
        assertEquals("Janet Doe", Customer.getCurrentUser().name)
    }

    @Test
    fun startSignsTheSavedCustomerInAndOffersTheStoresCurrencies() {
        PrefsHelper.putString("CustomerEmailPrefs", "jane@example.com")
        PrefsHelper.putString("CustomerPassword", "secret123")
        // ${'$'} writes a literal dollar sign in the raw string; the extra fragments enable
        // multi-currency with USD and CAD.
        start("Shopify", ""","multiCurrencyEnabled":true""", """"multi_currency":{"base_currency":"USD","currencies":[
            {"country_code":"US","currency_code":"USD","currency_format":"${'$'}{{amount}}"},{"country_code":"CA","currency_code":"CAD","currency_format":"C${'$'}{{amount}}"}]}""")
        awaitMain { header.takeIf { it == "Jane Doe" } }
        assertEquals(listOf("USD", "CAD"), CurrencyManager.currencies.map { it.currencyCode })

        HomeActivity.headerView!!.findViewById<View>(R.id.my_account_layout).performClick()
        val account = next<AccountActivity>()
        account.findViewById<View>(R.id.currency_button).performClick()
        val currencies = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.currency_lists)
        // Row 1 is CAD; picking it sets the ISO code and stores its format.
        currencies.performItemClick(null, 1, 1)
        assertEquals("CAD", AppConfig.isoCurrencyCode)
        assertEquals("C${'$'}{{amount}}", PrefsHelper.getString("selected_currency_format"))
        // Half a second of main-looper time lets the account screen be recreated before the
        // identity check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotSame("the account is recreated in the new currency", account, controller.get())
        // Currency globals and prefs are reset so later tests start in the base currency.
        AppConfig.isoCurrencyCode = ""
        PrefsHelper.putString("selected_currency_code", "")
        CurrencyManager.currencies = ArrayList()
    }

    @Test
    fun startSignsAPlatformCustomerInThroughThePlatformLogin() {
        PrefsHelper.putString("CustomerEmailPrefs", "ann@example.com")
        PrefsHelper.putString("CustomerPassword", "pw")
        start("Magento", "", "", "/v1/get_store_credits" to """{"current_points":"3"}""")
        awaitMain { header.takeIf { it == "Ann Lee" } }
        // The first recorded request comes before login; the second is the platform login.
        backend.request()
        val login = backend.request()
        assertEquals("/login", login.path)
        assertEquals("""{"email":"ann@example.com","password":"pw","appid":"jayleighs"}""", login.body.readUtf8())
        // then the steps of every sign-in: her store credits too
        awaitMain { Customer.getCurrentUser().currentRewardPoints.takeIf { it == 3f } }
    }

    @Test
    fun cleverTapWithTheAppsAccountQueuesTheVisitTheProductTheCartAndTheLogin() {
        // the build's CleverTap account, as the start reads the app's strings
        val app = RuntimeEnvironment.getApplication()
        // A Mockito spy of the resources returns a test account id and token, which loadConstants
        // reads through the wrapping context.
        val strings = spy(app.resources)
        doReturn("TEST-ACCOUNT").`when`(strings).getString(R.string.clevertap_id)
        doReturn("TEST-TOKEN").`when`(strings).getString(R.string.clevertap_token)
        AppConfig.loadConstants(object : ContextWrapper(app) { override fun getResources() = strings })
        val cleverTap = CleverTapAPI.getDefaultInstance(app)!!.apply { setOffline(true) } // events queue here, nothing is sent
        AppConfig.cleverTapEnabled = true
        answer("/v2/product" to """{"product":{"id":101,"title":"Linen Tee","handle":"linen-tee","body_html":"","published_at":"2024-03-01T10:00:00Z",
            "options":[{"name":"Title","values":["Default Title"]}],"variants":[{"id":1001,"title":"Default Title","price":"10.00","compare_at_price":null,
            "inventory_management":null,"inventory_policy":"deny","inventory_quantity":5,"sku":"T"}],"images":[]}}""",
            "/tagShopifyUser" to "{}", "/v1/get_store_credits" to """{"current_points":"0"}""")
        val account = account()
        // Opens a product deep link from the account screen; the product activity is the next one
        // started.
        AccountNavigator.openDeepLink(account, account, DeepLinkMapping(JSONObject("""{"name":"Tee","type":"product","value":"101"}""")), "home")
        val product = next<Activity>()
        // A non-empty product name means the product reply has been bound, so add to cart has a
        // product.
        awaitMain { text(product, R.id.product_name).ifEmpty { null } }
        product.findViewById<View>(R.id.add_to_cart_button).performClick()
        logIn(account, "jane@example.com", "secret123")
        val events = listOf("Page Browsed", "Product Viewed", "Added To Cart", "Customer Logged In")
        // Waits until each of the four events has a queued count above zero.
        awaitMain { events.takeIf { it.all { event -> cleverTap.getCount(event) > 0 } } }
        // Clears the cart tables and CleverTap's static credentials, default config and instances,
        // so later tests meet none of this state.
        CartDatabase.clearAllTables(DatabaseHelper(app))
        CleverTapAPI.changeCredentials(null, null)
        CleverTapAPI::class.java.getDeclaredField("defaultConfig").apply { isAccessible = true }.set(null, null)
        CleverTapAPI.setInstances(null)
    }

    @Test
    fun languageChoiceLoadsTheStoreAgainInIt() {
        AppConfig.multiLanguageEnabled = true
        AppConfig.addonConfigJson = JSONObject("""{"multi_language":{"show_flag":false,"languages":[
            {"country_code":"us","language_code":"en","title":"English"},{"country_code":"fr","language_code":"fr","title":"Français"}]}}""")
        val account = account()
        account.findViewById<View>(R.id.language_button).performClick()
        // The language dialog's content holds the list as its first child.
        val languages = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // laidOut gives the list child views, so row 1's title can be read.
        assertEquals("Français", text(laidOut(languages).getChildAt(1), R.id.lang_title))
        languages.performItemClick(null, 1, 1)
        // Choosing French saves fr, restarts from SplashActivityKt and finishes the account
        // screen.
        assertEquals("fr", PrefsHelper.getString("selected_language"))
        assertEquals(SplashActivityKt::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertTrue(account.isFinishing)
        PrefsHelper.putString("selected_language", "")
    }

    /**
     * The chat window is taken to be the last child added to the screen's content frame.
     */
    private fun chatWindow(screen: Activity): View {
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        return content.getChildAt(content.childCount - 1)
    }

    /**
     * Clears ChatLauncher's static chatWindow by reflection, so the next screen builds its own
     * window.
     */
    private fun forgetChatWindow() = ChatLauncher::class.java.getDeclaredField("chatWindow").apply { isAccessible = true }.set(null, null)

    @Test
    fun chatOpensOverTheScreenAndBackClosesItFirst() {
        AppConfig.chatEnabled = true
        ChatLauncher.chatProvider = 1
        ChatLauncher.chatKey = "lc-key"
        forgetChatWindow()
        val home = home()
        openLink(home, "contact")
        assertEquals(View.VISIBLE, chatWindow(home).visibility)
        // Back first hides the open chat window and leaves the screen running.
        home.onBackPressed()
        assertEquals(View.GONE, chatWindow(home).visibility)
        assertFalse(home.isFinishing)

        forgetChatWindow()
        HomeActivity.headerView!!.findViewById<View>(R.id.my_account_layout).performClick()
        val account = next<AccountActivity>()
        // The account screen's chat button opens a fresh window over that screen, and back closes
        // it the same way.
        account.findViewById<View>(R.id.chat_button).performClick()
        val window = chatWindow(account)
        assertEquals(View.VISIBLE, window.visibility)
        account.onBackPressed()
        assertEquals(View.GONE, window.visibility)
        assertFalse(account.isFinishing)
        forgetChatWindow()
        // Chat settings are global, so they are reset for later tests.
        ChatLauncher.chatProvider = 0
        ChatLauncher.chatKey = null
    }
}
