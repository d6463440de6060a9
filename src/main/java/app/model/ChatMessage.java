/*
 * Holds one chat message as a plain mutable record: sender name and email, the message text, a
 * role string, a color value and a numeric timestamp. Each value is reachable both as a public
 * field and through a getter and setter pair.
 */
package app.model;

public class ChatMessage {

    public String color_hex;
    public String customer_email;
    public String customer_name;
    public String message;
    public String role;
    /**
     * A primitive long, so it is 0 after the no-argument constructor, while every String field
     * starts as null.
     */
    public long time_stamp;

    public ChatMessage() {
    }

    public String getColor_hex() {
        return color_hex;
    }

    public void setColor_hex(String color_hex) {
        this.color_hex = color_hex;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    /**
     * Assigns all six fields directly with no checks, so null strings are stored as given.
     */
    public ChatMessage(String color_hex, String customer_email, String customer_name, String message, String role, long time_stamp) {
        this.color_hex = color_hex;
        this.customer_email = customer_email;
        this.customer_name = customer_name;
        this.message = message;
        this.role = role;
        this.time_stamp = time_stamp;
    }
}
