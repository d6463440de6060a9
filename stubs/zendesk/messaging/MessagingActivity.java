package zendesk.messaging;

import android.app.Activity;

/**
 * Stand-in for the Zendesk Messaging SDK's MessagingActivity (a chat service's own screen, not served here): the screen
 * its builder's show opens, empty here, as the chat service behind it cannot be reached.
 */
public class MessagingActivity extends Activity {
    public static MessagingConfiguration.Builder builder() {
        return new MessagingConfiguration.Builder();
    }
}
