package zendesk.messaging;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the Zendesk Messaging SDK's MessagingConfiguration (not served here): show opens the messaging screen. */
public class MessagingConfiguration {
    public static class Builder {
        public Builder withEngines(Engine... engines) {
            return this;
        }

        public void show(Context context) {
            context.startActivity(new Intent(context, MessagingActivity.class));
        }
    }
}
