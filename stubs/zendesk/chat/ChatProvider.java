package zendesk.chat;

/** Stand-in for the Zendesk Chat SDK's ChatProvider (not served here); the app only fetches it. */
public class ChatProvider {
}
