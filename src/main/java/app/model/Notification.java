/*
 * Holds one notification's id, title, message, image, type, value and extra value, plus whether it
 * has been read. Every field starts null except the read flag, which starts false, and no value is
 * checked or converted.
 */
package app.model;

public class Notification {
    private String extraValue;
    /**
     * Boxed so an id can be absent. It stays null until setNotificationId is called, and unboxing
     * it to an int before then throws NullPointerException.
     */
    private Integer notificationId;
    private String notificationImage;
    private String notificationMessage;
    private String notificationTitle;
    private String notificationType;
    private String notificationValue;
    private boolean isRead; //Read status

    public String getExtraValue() {
        return extraValue;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public String getNotificationImage() {
        return notificationImage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationValue() {
        return notificationValue;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationValue(String notificationValue) {
        this.notificationValue = notificationValue;
    }

    /**
     * Writes the isRead field that isRead() returns; the accessor pair follows the "is"/"set"
     * boolean naming rather than the field name.
     */
    public void setRead(boolean read) {
        isRead = read;
    }
}
