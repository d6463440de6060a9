package zendesk.chat;

import android.content.Context;

/**
 * Stand-in for the Zendesk Chat SDK's Chat (zendesk.chat; a chat service served only from Zendesk's own Maven repo, not
 * here). init makes the providers; providers() is null until init, as in the SDK.
 */
public enum Chat {
    INSTANCE;

    private Providers providers;

    public void init(Context context, String accountKey) {
        this.providers = new Providers();
    }

    public Providers providers() {
        return providers;
    }
}
