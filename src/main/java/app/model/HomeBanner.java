/*
 * Holds one banner's title, page handle and image URL for each instance.
 */
package app.model;

public class HomeBanner {

    private String title;
    private String pageHandle;
    private String imageUrl;
    /**
     * These three colours are static, so every banner shares one value; they are null until some
     * code assigns them.
     */
    public static String textColor;
    public static String bgColor;
    public static String tintColor;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPageHandle() {
        return pageHandle;
    }

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPageHandle(String pageHandle) {
        this.pageHandle = pageHandle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
