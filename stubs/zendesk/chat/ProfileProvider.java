package zendesk.chat;

/**
 * Stand-in for the Zendesk Chat SDK's ProfileProvider (not served here): keeps the visitor info it is given. The SDK's
 * second parameter is a com.zendesk.service.ZendeskCallback; the app passes null, so it is a plain Object here.
 */
public class ProfileProvider {
    private VisitorInfo visitorInfo;

    public void setVisitorInfo(VisitorInfo visitorInfo, Object callback) {
        this.visitorInfo = visitorInfo;
    }

    public VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }
}
