package zendesk.messaging;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Zendesk Messaging SDK's MessagingConfiguration (not served here): the builder keeps the engines; show
 * starts nothing, as the SDK's messaging screen is not here.
 */
public class MessagingConfiguration {
    public static class Builder {
        private List<Engine> engines;

        public Builder withEngines(Engine... engines) {
            this.engines = Arrays.asList(engines);
            return this;
        }

        public void show(Context context) {
        }
    }
}
