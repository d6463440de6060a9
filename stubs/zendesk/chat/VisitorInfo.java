package zendesk.chat;

/** Stand-in for the Zendesk Chat SDK's VisitorInfo (not served here): its builder, as the app calls it. */
public class VisitorInfo {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder withName(String name) {
            return this;
        }

        public Builder withEmail(String email) {
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo();
        }
    }
}
