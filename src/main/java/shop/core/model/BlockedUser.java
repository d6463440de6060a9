// A viewer the broadcaster blocked from the live chat, as stored under blocked_users/live_video/{app}/email_id/{user key}.
package shop.core.model;

public class BlockedUser {
    public String user_id;
    public String name;
    public String email;

    public BlockedUser() {
    }

    public BlockedUser(String user_id, String name, String email) {
        this.user_id = user_id;
        this.name = name;
        this.email = email;
    }
}
