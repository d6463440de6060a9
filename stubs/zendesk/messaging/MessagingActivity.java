package zendesk.messaging;

/**
 * Stand-in for the Zendesk Messaging SDK's MessagingActivity (a chat service's own screen, not served here): only its
 * builder, whose show starts nothing.
 */
public class MessagingActivity {
    public static MessagingConfiguration.Builder builder() {
        return new MessagingConfiguration.Builder();
    }
}
