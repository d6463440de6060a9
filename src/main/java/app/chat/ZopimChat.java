package app.chat;

// Switch of the Zopim (Zendesk) chat; ChatLauncher turns it off when the store's chat config is applied.
public class ZopimChat {
    static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        ZopimChat.enabled = enabled;
    }
}
