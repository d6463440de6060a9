package zendesk.chat;

/**
 * Stand-in for the Zendesk Chat SDK's ProfileProvider (not served here): the visitor info goes to Zendesk's chat
 * service, which is not reachable here. The SDK's second parameter is a com.zendesk.service.ZendeskCallback; the app
 * passes null, so it is a plain Object here.
 */
public class ProfileProvider {
    public void setVisitorInfo(VisitorInfo visitorInfo, Object callback) {
    }
}
