/*
 * Base for the account screen tests. Before each test it puts AppConfig into a Shopify store with
 * native checkout and a home page that holds an account header. After each test it closes the
 * backend and restores the settings, the customer, the saved credentials and static views. The
 * helpers walk the app the way a user does: build home, tap the header to reach the account
 * screen, and tap buttons. Each started intent is turned into a fully set up activity whose
 * controller is kept, and helpers also fill and read text, sign in, and lay out lists so their
 * rows exist.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.model.AppConfig
import app.model.Customer
import app.model.DeepLinkMapping
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.data.network.ShopifyApi
import com.qualaro.robin.kotlin.repository.AppAnalyticsRepository
import com.qualaro.robin.kotlin.repository.ClientRepository
import com.qualaro.robin.kotlin.repository.GrowaveRewardsRepository
import com.qualaro.robin.kotlin.repository.LoginRepository
import com.qualaro.robin.kotlin.repository.MyAccountRepository
import com.qualaro.robin.kotlin.repository.NotificationRepository
import com.qualaro.robin.kotlin.repository.PreviewRepository
import com.qualaro.robin.kotlin.repository.RegisterRepository
import com.qualaro.robin.kotlin.repository.MyOrdersRepository
import com.qualaro.robin.kotlin.repository.SplashRepository
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import com.qualaro.utils.AccountNavigator
import com.shopify.storefront.StorefrontStandIn
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The account side as a user reaches it: home with the store's account header, the header's tap, then the account's
 * buttons. Shopify is the storefront stand-in (customer jane@example.com / secret123); the platform backend is a
 * MockWebServer answering each path with the test's own JSON.
 */
abstract class AccountScreens {
    companion object {
        /** A home page with the store's header (its account part shows when the store checks out natively). */
        const val HOME = """{"title":"My Shop","bgColor":"#FFFFFF","toolbar":{},"addons":[{"type":"header","name":"Header","show":true,
            "title":{"name":"","showTitle":true,"headerType":"left","fontSize":"16","fontType":"bold","textColor":"#111111"},
            "config":{"bgColor":"#FFFFFF","bgImageUrl":"","title":"My Shop","titleColor":"#111111","fontSize":20,"fontType":"bold","imageUrl":"","imageWidth":120},"data":[]}]}"""
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own backend, which
     * closeStore closes. The listed repository factories are handed to TestBackend.
     */
    protected val backend = TestBackend(LoginRepository.FACTORY, RegisterRepository.FACTORY, MyAccountRepository.FACTORY,
        MyOrdersRepository.FACTORY, NotificationRepository.FACTORY, GrowaveRewardsRepository.FACTORY, SplashRepository.FACTORY,
        ClientRepository.FACTORY, AppAnalyticsRepository.factory, PreviewRepository.FACTORY)
    /**
     * Both values are captured when the instance is built, before openStore replaces the pages, so
     * that closeStore can put them back. This also undoes tests that add entries to the pages
     * object.
     */
    private val pages = AppConfig.getPagesJSONObject()
    private val addonConfig = AppConfig.addonConfigJson

    @Before
    fun openStore() {
        // The storefront is reset at both the start and the end of a test, so sign-ins and address
        // changes do not carry over.
        StorefrontStandIn.reset()
        AppConfig.STORE_PLATFORM = "Shopify"
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com"
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token"
        AppConfig.TOOLBAR_COLOR = "#FFFFFF"
        AppConfig.SYSTEM_BAR_COLOR = "#FFFFFF"
        AppConfig.TOOLBAR_CONTENT_COLOR = "#111111"
        AppConfig.nativeCheckoutEnabled = true
        // Home is the only page here; a test that needs another page adds it to this object.
        AppConfig.setPagesJSONObject(JSONObject("""{"home":$HOME}"""))
    }

    @After
    fun closeStore() {
        backend.close()
        AppConfig.STORE_PLATFORM = ""
        AppConfig.SHOPIFY_DOMAIN = ""
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = ""
        AppConfig.setPagesJSONObject(pages)
        AppConfig.addonConfigJson = addonConfig
        AppConfig.nativeCheckoutEnabled = false
        AppConfig.chatEnabled = false
        AppConfig.cleverTapEnabled = false
        AppConfig.multiLanguageEnabled = false
        AppConfig.multiCurrencyEnabled = false
        AppConfig.blogEnabled = false
        AppConfig.isWishlistEnabled = false
        AppConfig.flitsEnabled = false
        AppConfig.rewardifyFlagEnabled = false
        AppConfig.loyaltyRewardEnabled = false
        AppConfig.loyaltyProgramEnabled = false
        AppConfig.reorderEnabled = false
        // Every flag a test may switch on is set back off, so tests do not depend on the order
        // they run in.
        AppConfig.lockedRoutes = null
        AppConfig.STORE_URL = null
        // The customer and the saved email and password are cleared, so the next test starts
        // signed out.
        Customer.currentUser = null
        PrefsHelper.putString("CustomerEmailPrefs", "")
        PrefsHelper.putString("CustomerPassword", "")
        // headerView is static, so without this reset the next test's account() could tap the
        // header left over from this test.
        HomeActivity.headerView = null
        NewAddressActivity.editingAddress = null
        StorefrontStandIn.reset()
    }

    /** Answers each request whose path starts with a key with that key's body, any other with 404. */
    protected fun answer(vararg bodies: Pair<String, String>) {
        // A new dispatcher replaces any earlier answers, so each call must cover every path the
        // coming screens request. Keys are matched as path prefixes in the order given, and the
        // first match wins: /v1/get_store_credits?email=... matches the key /v1/get_store_credits.
        backend.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = bodies.firstOrNull { request.path!!.startsWith(it.first) }
                ?.let { MockResponse().setBody(it.second) } ?: MockResponse().setResponseCode(404)
        }
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    protected fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** A store link of this type tapped on home. */
    protected fun openLink(screen: Activity, type: String) =
        AccountNavigator.openDeepLink(screen, screen, DeepLinkMapping().apply { this.type = type }, "home")

    /** Home's header tapped: the account screen. */
    protected fun account(): AccountActivity {
        home()
        // Building home fills the static headerView. The tap queues the account intent, and next()
        // turns that intent into an activity.
        HomeActivity.headerView!!.findViewById<View>(R.id.my_account_layout).performClick()
        return next()
    }

    /** The controller of the screen next() created last. */
    protected lateinit var controller: ActivityController<out Activity>

    /** The screen the app started last, created as Android creates it. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> next(): T {
        // Consumes the newest started intent. If nothing was started since the last read, the
        // intent is null and the dereference below throws.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The class is loaded from the intent's component name, and the intent itself is passed
        // along, so the activity reads its extras the same way it would on a device.
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        return controller.get() as T
    }

    protected fun <T : Activity> tap(screen: Activity, id: Int): T {
        screen.findViewById<View>(id).performClick()
        return next()
    }

    /** Jane signed in through the storefront, as the account's login does. */
    protected fun signIn() {
        // Either callback stores its argument, so the wait ends on success or on failure alike;
        // which one happened is not checked.
        var done: Any? = null
        ShopifyApi.login("jane@example.com", "secret123", { done = it }) { done = it }
        awaitMain { done }
    }

    protected fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    protected fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    protected fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The launcher's start of a store of that platform, with its flags and addon config added; the screen it opens next. */
    protected fun start(platform: String, flags: String, config: String, vararg more: Pair<String, String>): Activity {
        // The flags text is spliced after nativeCheckoutProcessEnabled, so it must begin with a
        // comma, for example ,"blogEnabled":true. The config text goes inside addonconfig, and the
        // extra pairs are appended after the login and currency answers.
        answer("/v2/storedata" to """{"appid":"jayleighs","platform":"$platform","storeUrl":"https://shop.example","name":"Jay Shop",
            "isTrial":false,"isActive":true,"priceFormat":"USD","default-pages":{"product-page":{"flags":{}},"cart_page":{"flags":{"shopify_mchannel_enabled":true}}},
            "apidata":{"shopifyDomain":"jayleighs.myshopify.com","shopifyChannelId":"1","shopifyApiKey":"standin-storefront-token"},
            "addonflags":{"abandonedCartEnabled":false,"rateUsEnabled":false,"sortFilterEnabled":false,"suggestionsEnabled":false,
            "isForceUpdate":false,"nativeCheckoutProcessEnabled":true$flags},"addonconfig":{$config},"pages":{"home":$HOME}}""",
            "/login" to """{"data":{"email":"ann@example.com","first_name":"Ann","last_name":"Lee","user_id":"77","address":[]}}""",
            "/v1/getMultiCurrency" to """{"currencies":{"CAD":1.36,"USD":1}}""", *more)
        val splash = Robolectric.buildActivity(SplashActivityKt::class.java).setup().get()
        // The splash screen finishes once it has handled storedata and started its next screen,
        // which next() then builds.
        awaitMain { splash.isFinishing.takeIf { it } }
        return next()
    }

    /** The view laid out on a phone-sized screen, the main looper idled: its rows are there. */
    protected fun <T : View> laidOut(view: T): T {
        // Exact sizes of 480 by 1600 give a phone-sized frame, so a list creates views for its
        // first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
        // Idling the main looper runs work that is still queued, such as adapter updates and row
        // binding.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return view
    }
}
