/*
 * Tests ChatLauncher.openChat for each kind of provider. Html providers start HTMLActivity with
 * the page in an "html" extra, one provider starts MessagingActivity, and another adds a
 * ChatWindowView to the screen's content view. The tests share static state in ChatLauncher,
 * Customer.currentUser and AppConfig, and tearDown resets all of it so the tests do not depend on
 * their order.
 */
package app.features;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.model.AppConfig;
import app.model.Customer;

import com.livechatinc.inappchat.ChatWindowView;
import com.qualaro.robin.activity.HTMLActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zendesk.messaging.MessagingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatLauncherTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        ChatLauncher.chatProvider = 0;
        ChatLauncher.chatKey = null;
        ChatLauncher.htmlTemplate = null;
        ChatLauncher.chatWindow = null;
        ChatLauncher.chatSession = null;
        Customer.currentUser = null;
        AppConfig.chatEnabled = false;
        AppConfig.SHOPIFY_DOMAIN = "";
    }

    /**
     * Signs in a fixed customer whose id, email and name are expected to appear in the generated
     * chat page.
     */
    private static Customer logIn() {
        Customer customer = new Customer();
        customer.id = "cust-42";
        customer.name = "Ada Lovelace";
        customer.email = "ada@example.com";
        customer.phoneNumber = "+15550100";
        Customer.currentUser = customer;
        return customer;
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call reads only the latest
     * openChat.
     */
    private String openedHtml() {
        ChatLauncher.openChat(activity, activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("progresswheel_enabled", false));
        return started.getStringExtra("html");
    }

    @Test
    public void chatOpenShowsHtmlChatWithChatIdAndCustomer() {
        logIn();
        // With no htmlTemplate set, the page still loads a script whose URL carries the chat key,
        // and it passes the customer's id, email and name.
        ChatLauncher.setChatProvider("Tidio");
        ChatLauncher.chatKey = "tidio-key";
        String tidio = openedHtml();
        assertTrue(tidio.contains("<script src=\"https://code.tidio.co/tidio-key.js\"></script>"));
        assertTrue(tidio.contains("'distinct_id': 'cust-42','email': 'ada@example.com','name': 'Ada Lovelace'"));

        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com";
        ChatLauncher.setChatProvider("gorgias");
        ChatLauncher.chatKey = "g-123";
        // {{CHAT_ID}} is replaced by the key. A script with the shop domain and the customer id
        // and email is inserted ahead of the template's own script.
        ChatLauncher.htmlTemplate = "<html><script src=\"https://config.gorgias.chat/{{CHAT_ID}}\"></script></html>";
        assertEquals("<html><script id=\"gorgias-chat-shopify-install\">!function(){window.SHOPIFY_PERMANENT_DOMAIN="
                + "\"jayleighs.myshopify.com\",window.SHOPIFY_CUSTOMER_ID=\"cust-42\",window.SHOPIFY_CUSTOMER_EMAIL="
                + "\"ada@example.com\"}(window||{});</script><script src=\"https://config.gorgias.chat/g-123\"></script></html>",
                openedHtml());

        Customer.currentUser = null;
        ChatLauncher.setChatProvider("tawk");
        ChatLauncher.chatKey = "t-9";
        ChatLauncher.htmlTemplate = "<script>var id='{{CHAT_ID}}';{{LOGIN_JS}}</script>";
        // When no one is signed in, {{LOGIN_JS}} becomes empty and only the chat id is filled in.
        assertEquals("<script>var id='t-9';</script>", openedHtml());
    }

    @Test
    public void chatOpenStartsZendeskOrLiveChatAndCloseHidesTheWindow() {
        logIn();
        ChatLauncher.setChatProvider("zopim");
        ChatLauncher.chatKey = "zendesk-account";
        ChatLauncher.openChat(activity, activity);
        assertEquals(MessagingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // chatEnabled is true here and false at the end, where closeChatWindow then returns false.
        AppConfig.chatEnabled = true;
        ChatLauncher.setChatProvider("livechatinc");
        ChatLauncher.chatKey = "12345";
        ChatLauncher.openChat(activity, activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The chat window is expected to be the last child added to the content view.
        View window = content.getChildAt(content.getChildCount() - 1);
        assertTrue(window instanceof ChatWindowView);
        assertEquals(View.VISIBLE, window.getVisibility());

        // Closing hides the window with GONE instead of removing it, and reopening on the same
        // screen shows that same view again.
        assertTrue(ChatLauncher.closeChatWindow());
        assertEquals(View.GONE, window.getVisibility());
        ChatLauncher.openChat(activity, activity);
        assertSame(window, content.getChildAt(content.getChildCount() - 1));
        assertEquals(View.VISIBLE, window.getVisibility());

        // opened again from another screen, the window shows on that screen
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ChatLauncher.openChat(other, other);
        ViewGroup otherContent = other.findViewById(android.R.id.content);
        View otherWindow = otherContent.getChildAt(otherContent.getChildCount() - 1);
        assertTrue(otherWindow instanceof ChatWindowView);
        assertEquals(View.VISIBLE, otherWindow.getVisibility());

        // With chat disabled, closeChatWindow returns false.
        AppConfig.chatEnabled = false;
        assertFalse(ChatLauncher.closeChatWindow());
    }
}
