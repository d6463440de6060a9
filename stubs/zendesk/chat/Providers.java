package zendesk.chat;

/** Stand-in for the Zendesk Chat SDK's Providers (not served here): the profile and chat providers of an init. */
public class Providers {
    private final ProfileProvider profileProvider = new ProfileProvider();
    private final ChatProvider chatProvider = new ChatProvider();

    public ProfileProvider profileProvider() {
        return profileProvider;
    }

    public ChatProvider chatProvider() {
        return chatProvider;
    }
}
