/*
 * Drives the account screens end to end under Robolectric against a fake backend. Each test turns
 * on a feature flag, sets up the current Customer and queues JSON bodies for request paths with
 * answer. It then opens a screen by tapping through the account or home screen and reads the bound
 * rows. Assertions cover what a row shows, which request path was sent, and which activity and
 * extras a click starts. Started intents and sent paths are read in the order they happened, so
 * the order of clicks and checks in each test matters.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.features.RewardManager
import app.model.AppConfig
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.activity.BrowserActivity
import com.qualaro.robin.activity.HTMLActivity
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.databinding.OrderItemBinding
import com.qualaro.robin.kotlin.ui.notification.activity.NotificationActivity
import com.qualaro.robin.kotlin.ui.reorderproduct.activity.ReOrderActivityKt
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountListsTest : AccountScreens() {
    /**
     * Re-creates the current user so no state carries over between tests; the id 77 set here shows
     * up as customer_id in request paths.
     */
    private fun customer(id: String = "77", email: String = "ann@example.com") {
        Customer.initCurrentUser()
        Customer.currentUser.id = id
        Customer.currentUser.email = email
        Customer.currentUser.name = "Ann Lee"
    }

    /**
     * Each call takes the next intent Robolectric recorded as started, so every click that starts
     * an activity needs exactly one read, in order.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Lays the list out and returns, on the main thread, its attached child view at that index;
     * the index counts views on screen, not adapter positions.
     */
    private fun rowOf(list: View, position: Int = 0): View = awaitMain { (laidOut(list) as android.view.ViewGroup).getChildAt(position) }

    @Test
    fun ordersListTheCustomersOrdersThatTrackAndReorder() {
        AppConfig.reorderEnabled = true
        customer()
        answer("/v3/get_orders" to """{"orders":[{"order_id":"1001","order_name":"#1001","total_price":"42.0","created_at":"2026-12-01T10:00:00Z",
            "financial_status":"paid","order_status_url":"https://shop.example/orders/1001"}]}""")
        val orders = tap<OrdersActivity>(account(), R.id.orders_button)
        val row = DataBindingUtil.getBinding<OrderItemBinding>(rowOf(orders.findViewById(R.id.account_list)))!!
        assertEquals("#1001", row.orderNumberText.text.toString())
        // The status shown is the response's financial_status with its first letter capitalized.
        assertEquals("Paid", row.orderStatusText.text.toString())
        // The orders request carries the app id and the customer id 77 set by customer().
        assertEquals("/v3/get_orders?appid=shop1&customer_id=77", backend.path())

        row.cardContainer.performClick()
        // Tapping the card opens BrowserActivity with the order_status_url as its url extra.
        assertEquals("https://shop.example/orders/1001", started().also { assertEquals(BrowserActivity::class.java.name, it.component!!.className) }.getStringExtra("url"))
        row.reorderText.performClick()
        // Reorder passes order_id 1001, not the displayed order_name #1001, as the orderId extra.
        assertEquals("1001", started().also { assertEquals(ReOrderActivityKt::class.java.name, it.component!!.className) }.getStringExtra("orderId"))
    }

    @Test
    fun addressBookListsTheCustomersAddressesAndDeletesAfterConfirming() {
        signIn()
        val book = tap<AddressListActivity>(account(), R.id.addresses_button)
        val list = book.findViewById<RecyclerView>(R.id.account_list)
        assertEquals("1 Main St", text(rowOf(list), R.id.tvMyAddressOne))
        // Deleting asks first; only the positive button of the latest dialog confirms it.
        rowOf(list).findViewById<View>(R.id.imgDeleteButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The lambda gives awaitMain null until the adapter has no rows, so this waits for the
        // delete to finish.
        awaitMain { list.adapter!!.itemCount.takeIf { it == 0 } }
        // Signing in again refreshes the current user, so the empty list below checks the stored
        // addresses rather than what the screen showed.
        signIn()
        assertEquals(0, Customer.getCurrentUser().addressList.size)
    }

    @Test
    fun newAndEditedAddressesAreSavedOnTheStorefront() {
        signIn()
        answer("/countries" to """{"countries":[]}""")
        val book = tap<AddressListActivity>(account(), R.id.addresses_button)
        // Keeps the address book's controller before the form opens, because the book is paused
        // and resumed later so it loads again.
        val bookScreen = controller
        val form = tap<NewAddressActivity>(book, R.id.account_list_button)
        mapOf(R.id.first_name to "Jane", R.id.last_name to "Doe", R.id.address1 to "9 Elm Rd", R.id.city to "Chicago",
            R.id.country to "United States", R.id.zipcode to "60601", R.id.phone to "3125550100").forEach { (id, value) -> type(form, id, value) }
        form.findViewById<View>(R.id.save_address_button).performClick()
        // awaitMain waits until saving has finished the form.
        awaitMain { form.isFinishing.takeIf { it } }

        // Pausing and resuming the book makes it load the list again, so the new address appears
        // as the second row after the existing one.
        bookScreen.pause().resume()
        val list = book.findViewById<RecyclerView>(R.id.account_list)
        rowOf(list, 1).findViewById<View>(R.id.imgEditButton).performClick()
        // The edit button opens the same form, already filled with the chosen address.
        val edit = next<NewAddressActivity>()
        assertEquals("9 Elm Rd", text(edit, R.id.address1))
        type(edit, R.id.city, "Evanston")
        edit.findViewById<View>(R.id.save_address_button).performClick()
        awaitMain { edit.isFinishing.takeIf { it } }
        signIn()
        // Two cities, not three: the edit replaced Chicago with Evanston instead of adding an
        // address, and the first address is untouched.
        assertEquals(listOf("Springfield", "Evanston"), Customer.getCurrentUser().addressList.map { it.city })
    }

    @Test
    fun storeCreditShowsThePointsAndTheirHistory() {
        // With flitsEnabled the credits screen shows the points total as its header and the
        // history entries as rows.
        AppConfig.flitsEnabled = true
        customer()
        answer("/v1/get_store_credits" to """{"current_points":"12.5","history":[{"customer_id":"77","credits":"1500","used_credits":"0",
            "credit_from":"order","expiry_date":"","created_at":"2024-05-01","updated_at":"","deleted_at":"","comment":"Welcome"}]}""")
        val account = account()
        val credits = tap<CreditsActivity>(account, R.id.credits_button)
        // The header is empty until the response arrives; ifEmpty turns that into null so
        // awaitMain keeps waiting.
        assertEquals("12.5", awaitMain { text(credits, R.id.account_rows_header).ifEmpty { null } })
        // requestCount counts every request the server has had, so this fails if the screen
        // fetches the credits twice.
        assertEquals("one fetch of the credits", 1, backend.server.requestCount)
        assertEquals("Welcome", text(rowOf(credits.findViewById(R.id.account_rows)), R.id.comment))

        // Switching to the rewardify flag makes the same button show discount codes, each with a
        // copy action.
        AppConfig.flitsEnabled = false
        AppConfig.rewardifyFlagEnabled = true
        answer("/v1/get_store_credits" to """{"current_points":"5","history":[{"code":"RW-5","amount":"5","shopifyId":"9"}]}""")
        val codes = tap<CreditsActivity>(account, R.id.credits_button)
        awaitMain { text(codes, R.id.account_rows_header).ifEmpty { null } }
        val code = rowOf(codes.findViewById(R.id.account_rows))
        assertEquals("RW-5", text(code, R.id.codes_text))
        code.findViewById<View>(R.id.copy_discount_code_textview).performClick()
        // Copying puts the code text as the first item of the clipboard's primary clip.
        assertEquals("RW-5", (codes.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun rewardsShowTheGrowavePagesOrTheStoresRewardPage() {
        // With loyaltyProgramEnabled the rewards button opens the Growave pager, which is fed by
        // the two queued paths.
        AppConfig.loyaltyProgramEnabled = true
        customer()
        answer("/growaveRewards" to """{"status":"true","total_points":120.0,"data":[{"rule_id":7,"title":"10% off","type":"percentage",
            "reward_amount":"10","points":100}]}""", "/earnGrowaveRewards" to """{"status":"true","data":[]}""")
        val account = account()
        val rewards = tap<RewardsActivity>(account, R.id.rewards_button)
        // The pager is laid out so its page views exist; total_points 120.0 is shown as 120
        // points, without the fraction.
        assertEquals("120 points", awaitMain { laidOut(rewards.findViewById<ViewPager2>(R.id.rewards_pager)); text(rewards, R.id.rewards_points).ifEmpty { null } })

        // Turning on loyaltyRewardEnabled with a reward config, then reloading it through
        // RewardManager, makes the same button open HTMLActivity instead.
        AppConfig.loyaltyRewardEnabled = true
        AppConfig.addonConfigJson = JSONObject("""{"reward":{"tool":"smile_io","android_key":"k","url":"https://rewards.example/{{CUSTOMEREMAIL}}",
            "css":"","js":"","post_inject_js":""}}""")
        RewardManager.loadRewardConfig()
        account.findViewById<View>(R.id.rewards_button).performClick()
        val page = started()
        assertEquals(HTMLActivity::class.java.name, page.component!!.className)
        // The {{CUSTOMEREMAIL}} placeholder in the configured url is replaced with the current
        // user's email.
        assertEquals("https://rewards.example/ann@example.com", page.getStringExtra("url"))
    }

    @Test
    fun rewardsPagesShowAgainAfterTheScreenIsRecreated() {
        AppConfig.loyaltyProgramEnabled = true
        customer()
        answer("/growaveRewards" to """{"status":"true","total_points":120.0,"data":[]}""", "/earnGrowaveRewards" to """{"status":"true","data":[]}""")
        val shown = tap<RewardsActivity>(account(), R.id.rewards_button)
        awaitMain { laidOut(shown.findViewById<ViewPager2>(R.id.rewards_pager)); text(shown, R.id.rewards_points).ifEmpty { null } }
        // Recreating the activity rebuilds its pager, and the points must show again without
        // another tap.
        val rewards = controller.recreate().get() as RewardsActivity
        assertEquals("120 points", awaitMain { laidOut(rewards.findViewById<ViewPager2>(R.id.rewards_pager)); text(rewards, R.id.rewards_points).ifEmpty { null } })
    }

    @Test
    fun wishlistOpensItsProductsAndTheWishButtonTakesThemOff() {
        AppConfig.isWishlistEnabled = true
        customer()
        answer("/v4/wishlist/getwishlist" to """{"status":"success","data":[{"productId":"7001","title":"Linen Dress","image":"",
            "handle":"linen-dress","variant_id":"1"}]}""", "/v4/wishlist/removeproductfromwishlist" to """{"status":"success"}""")
        val wishlist = tap<WishlistActivity>(account(), R.id.wishlist_button)
        val list = wishlist.findViewById<ListView>(R.id.account_rows)
        val cell = rowOf(list)
        assertEquals("Linen Dress", text(cell, R.id.product_text))
        // Tapping the row opens product details keyed by the wishlist item's handle.
        list.performItemClick(cell, 0, 0)
        val product = started()
        assertEquals(ProductDetailsActivity::class.java.name, product.component!!.className)
        assertEquals("linen-dress", product.getStringExtra("product_handle"))

        cell.findViewById<View>(R.id.wish_button).performClick()
        // backend.path() returns the recorded paths one at a time, oldest first; the first is the
        // list load with the email query.
        assertTrue(backend.path().startsWith("/v4/wishlist/getwishlist?email=ann@example.com"))
        // The remove request names the product by its productId and carries the email and the app
        // id.
        assertEquals("/v4/wishlist/removeproductfromwishlist?email=ann@example.com&product_id=7001&appid=shop1", backend.path())
    }

    @Test
    fun notificationsFromTheirLinkListTheStoresMessages() {
        answer("/getNotifications" to """{"data":[{"title":"Summer sale","message":"50% off dresses","type":"collection","value":"dresses",
            "name":"Dresses","imageurl":"","sent_on":1717200000,"id":"n1"}]}""")
        // The link value notification opens NotificationActivity, which lists the queued messages.
        openLink(home(), "notification")
        val row = rowOf(next<NotificationActivity>().findViewById(R.id.account_list))
        assertEquals("Summer sale", text(row, R.id.notificationTitle))
        assertEquals("50% off dresses", text(row, R.id.notificationMessage))
    }

    @Test
    fun aboutPageShowsTheStoresSections() {
        // Adds an about-page entry to the app's pages config: a simpleList of two page links and
        // an html block whose title is hidden.
        AppConfig.getPagesJSONObject().put("about-page", JSONObject("""{"addons":[
            {"name":"links","type":"simpleList","title":{"showTitle":true,"name":"Help &amp; info","textColor":"#222222","fontSize":18},
             "data":[{"name":"Shipping","type":"page","value":"shipping"},{"name":"Returns","type":"page","value":"returns"}]},
            {"name":"story","type":"html","show":true,"title":{"showTitle":false},"config":{"padding":8,"content":"<p>Family run since 1990</p>"}}]}"""))
        openLink(home(), "about-page")
        val list = next<AboutActivity>().findViewById<RecyclerView>(R.id.account_list)
        val links = rowOf(list)
        // The &amp; entity in the configured title is shown decoded.
        assertEquals("Help & info", text(links, R.id.tvTitle))
        val returns = rowOf(links.findViewById(R.id.rvAboutDatas), 1)
        assertEquals("Returns", text(returns, R.id.tvAboutDataName))
        returns.performClick()
        // A page link starts an activity whose url extra is the entry's value exactly as given.
        assertEquals("returns", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url"))
        val story = rowOf(list, 1)
        assertEquals(View.GONE, story.findViewById<View>(R.id.tvTitle).visibility)
        // The html block's content reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(story.findViewById<WebView>(R.id.tvHtmlContent)).lastLoadDataWithBaseURL.data.contains("Family run since 1990"))
    }

    @Test
    fun blogListsItsArticlesPagesAndCollections() {
        // The blog screen fills three lists, for articles, pages and collections, from one
        // request.
        AppConfig.blogEnabled = true
        answer("/blog" to """{"articles":[{"type":"article","blog_handle":"news","blog_id":"5","name":"How to style linen","article_handle":"style-linen"}],
            "pages":[{"type":"page","name":"Shipping","page_url":"https://shop.example/pages/shipping"}],
            "collections":[{"title":"Dresses","category_id":"1001","handle":"dresses","image_link":"","link":""}]}""")
        val blog = tap<BlogActivity>(account(), R.id.blog_button)
        assertEquals("How to style linen", text(rowOf(blog.findViewById(R.id.blog_articles)), R.id.blog_list_text))
        assertEquals("Shipping", text(rowOf(blog.findViewById(R.id.blog_pages)), R.id.key_text))
        assertEquals("Dresses", text(rowOf(blog.findViewById(R.id.blog_collections)), R.id.key_text))
        assertEquals("/blog?appid=shop1", backend.path())
        // an article opens the store's page of it
        AppConfig.STORE_URL = "https://shop.example"
        // The article url is STORE_URL followed by /blogs/, the blog_handle and the
        // article_handle.
        blog.findViewById<ListView>(R.id.blog_articles).performItemClick(null, 0, 0)
        assertEquals("https://shop.example/blogs/news/style-linen", started().getStringExtra("url"))
    }
}
