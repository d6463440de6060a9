/*
 * Opens an in-app support chat through the provider code that setChatProvider stored. It uses
 * shared static settings: chatKey, chatUrl and htmlTemplate are assigned from outside and read
 * when openChat runs. Code 0 starts the Zendesk messaging screen, code 1 shows a LiveChat window
 * view attached to the activity, and codes 2, 7 and 10 build an HTML page handed to HTMLActivity.
 * The HTML builders inject the logged-in customer's details into inline script, passing text
 * fields through escapeJs first. Every public method swallows exceptions, so a failure leaves no
 * chat open instead of crashing the caller.
 */
package app.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import app.chat.ZopimChat;
import app.model.AppConfig;
import app.model.Customer;

import com.livechatinc.inappchat.ChatWindowConfiguration;
import com.livechatinc.inappchat.ChatWindowView;
import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;

import java.util.HashMap;

import zendesk.chat.Chat;
import zendesk.chat.ChatEngine;
import zendesk.chat.ProfileProvider;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;
import zendesk.messaging.MessagingConfiguration;

public class ChatLauncher {
    /**
     * Provider code. The static default 0 stands until setChatProvider matches a name. Codes 3, 4,
     * 5, 6, 8 and 9 can be assigned, but openChat has no branch for them and does nothing.
     */
    public static int chatProvider;
    public static String chatUrl;
    public static String chatKey;
    public static String htmlTemplate;
    /**
     * Reused across code-1 opens; chatIdentity records which customer the window was set up for.
     */
    static ChatWindowView chatWindow;
    static ChatWindowConfiguration chatSession;
    /**
     * Name and email joined by a newline at setup time; a different value forces a new window.
     */
    private static String chatIdentity;

    // Makes a value safe to place inside a quoted JavaScript string in inline script
    private static String escapeJs(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Fills the Gorgias (10) or Tawk (7) HTML template
    private static String buildTemplate(String chatId, String html) {
        try {
            // Every {{CHAT_ID}} occurrence is replaced.
            String buildHtml = html.replace("{{CHAT_ID}}", chatId);
            // Both template providers have the template's logging call rewritten to console.log.
            if (chatProvider == 10) {
                buildHtml = buildHtml.replaceAll("window.webkit.messageHandlers.logging.postMessage", "console.log");
            }
            if (chatProvider == 7) {
                buildHtml = buildHtml.replaceAll("window.webkit.messageHandlers.logging.postMessage", "console.log");
            }
            // When no customer is logged in, only the {{LOGIN_JS}} placeholder is removed. When a
            // customer is logged in, their data is spliced into the template's own script tags
            // instead.
            if (Customer.getCurrentUser() != null) {
                String script = "{{LOGIN_JS}}";
                Customer customer = Customer.getCurrentUser();
                if (chatProvider == 10) {
                    // The assignment script is inserted in front of each '<script ' opening,
                    // because String.replace affects every occurrence; the appended '<script '
                    // restores the tag text it replaced.
                    script = "<script id=\"gorgias-chat-shopify-install\">!function(){window.SHOPIFY_PERMANENT_DOMAIN=\"{{DOMAIN_ID}}\",window.SHOPIFY_CUSTOMER_ID=\"{{CUSTOMER_ID}}\",window.SHOPIFY_CUSTOMER_EMAIL=\"{{EMAIL_ID}}\"}(window||{});</script>";
                    script = script.replace("{{DOMAIN_ID}}", AppConfig.SHOPIFY_DOMAIN);
                    script = script.replace("{{CUSTOMER_ID}}", customer.id);
                    script = script.replace("{{EMAIL_ID}}", escapeJs(customer.email));
                    script = script + "<script ";
                    buildHtml = buildHtml.replace("<script ", script);
                } else if (chatProvider == 7) {
                    // Each '</script>' is replaced by the visitor assignment plus a closing tag,
                    // so the assignment ends every script block of the template.
                    script = ";Tawk_API.visitor = { name : '{{CUSTOMER_NAME}}', email : '{{CUSTOMER_EMAIL}}'};</script>";
                    script = script.replace("{{CUSTOMER_NAME}}", escapeJs(customer.name));
                    script = script.replace("{{CUSTOMER_EMAIL}}", escapeJs(customer.email));
                    buildHtml = buildHtml.replace("</script>", script);
                }
            } else {
                buildHtml = buildHtml.replace("{{LOGIN_JS}}", "");
            }
            return buildHtml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result tells openChat not to start the HTML screen.
        return "";
    }

    private static String buildTidioHtml(String key) {
        try {
            // Accent colour for the widget: the toolbar content colour when the app uses it, else
            // the primary colour.
            String accent = AppConfig.PRIMARY_COLOR;
            if (AppUtils.useToolbarContentColor()) {
                accent = AppConfig.TOOLBAR_CONTENT_COLOR;
            }
            // The widget script is loaded by key. When a customer is logged in, a block follows
            // that sets document.tidioIdentify from the id, escaped email and escaped name.
            String js = "<script src=\"https://code.tidio.co/" + key + ".js\"></script>";
            String user = "";
            if (Customer.getCurrentUser() != null) {
                Customer customer = Customer.getCurrentUser();
                user = String.format("<script>document.tidioIdentify = {" +
                        "'distinct_id': '%s'," +
                        "'email': '%s'," +
                        "'name': '%s'" +
                        "}; </script>", customer.id, escapeJs(customer.email), escapeJs(customer.name));
            }
            if (AppUtils.useToolbarContentColor()) {
                // The ready handler shows and opens the widget, applies the accent colour and
                // language, and logs marker strings to the console on load and when the popup
                // hides.
                js +=
                        user +
                                String.format("<script>tidioChatApi.on('ready', function(){console.log('vjr_webview_loaded');tidioChatApi.display(true);" +
                                        "tidioChatApi.open();tidioChatApi.setColorPalette('%s');document.tidioChatLang = '%s';" +
                                        "tidioChatApi.on('popUpHide', function(){console.log('vjr_webview_closed');});});</script>", accent, Translation.getLanguage());
            } else {
                js +=
                        user +
                                String.format("<script>tidioChatApi.on('ready', function(){console.log('vjr_webview_loaded');tidioChatApi.display(true);" +
                                        "tidioChatApi.open();tidioChatApi.setColorPalette('%s');document.tidioChatLang = '%s';" +
                                        "tidioChatApi.on('popUpHide', function(){console.log('vjr_webview_closed');});});</script>", accent, Translation.getLanguage());
            }
            // Wraps the scripts in a full page with a device-width viewport and zero body margin.
            String html = String.format("<html><head> <meta name=\"viewport\" content=\"width=device-width, shrink-to-fit=YES\"><style>body{padding:0px; margin:0px;}</style></head><body> %s </body></html>", js);
            return html;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void disableZopimChat() {
        try {
            // Only code 0 is affected; other providers are left as they are.
            if (chatProvider == 0) {
                ZopimChat.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean closeChatWindow() {
        try {
            // Returns true only when it actually hid a code-1 window, and false in every other
            // case, errors included.
            if (AppConfig.chatEnabled && chatProvider == 1 && chatWindow != null) {
                chatWindow.hideChatWindow();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openChat(Context context, Activity activity) {
        try {
            if (chatProvider == 0) {
                // The SDK is initialised on every open with the current key.
                Chat.INSTANCE.init(activity, chatKey);
                try {
                    // Visitor details are set only for a logged-in customer. A failure here is
                    // caught separately, so the messaging screen still opens.
                    if (Customer.getCurrentUser() != null) {
                        ProfileProvider profileProvider = Chat.INSTANCE.providers().profileProvider();
                        Chat.INSTANCE.providers().chatProvider();
                        profileProvider.setVisitorInfo(VisitorInfo.builder()
                                        .withPhoneNumber(Customer.getCurrentUser().phoneNumber)
                                        .withEmail(Customer.getCurrentUser().email)
                                        .withName(Customer.getCurrentUser().name)
                                        .build(), null
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MessagingConfiguration.Builder builder = MessagingActivity.builder();
                builder.withEngines(ChatEngine.engine());
                builder.show(context);
            } else if (chatProvider == 1) {
                HashMap<String, String> customDataMap = new HashMap<String, String>();
                String fullname = "";
                String email = "";
                if (Customer.getCurrentUser() != null) {
                    fullname = Customer.getCurrentUser().name;
                    email = Customer.getCurrentUser().email;
                }
                String identity = fullname + "\n" + email;
                chatSession = new ChatWindowConfiguration(chatKey, "", fullname, email, customDataMap);
                // A new window is built when none exists, when the old one belongs to another
                // activity, or when the customer changed. The old view is first detached from its
                // parent so it does not stay in the previous layout.
                if (chatWindow == null || chatWindow.getContext() != activity || !identity.equals(chatIdentity)) {
                    if (chatWindow != null && chatWindow.getParent() instanceof ViewGroup) {
                        ((ViewGroup) chatWindow.getParent()).removeView(chatWindow);
                    }
                    chatWindow = ChatWindowView.createAndAttachChatWindowInstance(activity);
                    chatWindow.setUpWindow(chatSession);
                    chatWindow.initialize();
                    chatIdentity = identity;
                }
                // Shown whether the window was reused or newly built.
                chatWindow.showChatWindow();

            } else if (chatProvider == 2) {
                Intent i = new Intent(context, HTMLActivity.class);
                try {
                    // Extras are filled in their own try block, so the activity still starts if
                    // building them fails.
                    String html = buildTidioHtml(chatKey);
                    i.putExtra("html", html);
                    i.putExtra("title", "");
                    i.putExtra("progresswheel_enabled", true);
                    i.putExtra("hide_titlebar", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context.startActivity(i);
            } else if (chatProvider == 10 || chatProvider == 7) {
                // Codes 7 and 10 share the template path; nothing starts when the build returned
                // an empty page.
                String html = buildTemplate(chatKey, htmlTemplate);
                if (!html.isEmpty()) {
                    Intent i = new Intent(context, HTMLActivity.class);
                    try {
                        i.putExtra("html", html);
                        i.putExtra("title", "");
                        i.putExtra("progresswheel_enabled", true);
                        i.putExtra("hide_titlebar", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setChatProvider(String provider) {
        try {
            // Names match case-insensitively. An unmatched name keeps the previous code, and a
            // null name throws inside the try and also keeps it.
            if (provider.equalsIgnoreCase("zopim")) {
                chatProvider = 0;
            } else if (provider.equalsIgnoreCase("livechatinc")) {
                chatProvider = 1;
            } else if (provider.equalsIgnoreCase("tidio")) {
                chatProvider = 2;
            } else if (provider.equalsIgnoreCase("freshchat")) {
                chatProvider = 3;
            } else if (provider.equalsIgnoreCase("intercom")) {
                chatProvider = 4;
            } else if (provider.equalsIgnoreCase("whatsapp")) {
                chatProvider = 6;
            } else if (provider.equalsIgnoreCase("tawk")) {
                chatProvider = 7;
            } else if (provider.equalsIgnoreCase("messenger")) {
                chatProvider = 5;
            } else if (provider.equalsIgnoreCase("chatra")) {
                chatProvider = 8;
            } else if (provider.equalsIgnoreCase("reamaze")) {
                chatProvider = 9;
            } else if (provider.equalsIgnoreCase("gorgias")) {
                chatProvider = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
