/*
 * Holds one product feed entry: title, link, image link, handle and category id, all as strings.
 */
package app.model;

public class ProductFeed {
    /**
     * All five fields start as empty strings, so an entry with nothing set reads as "" everywhere
     * rather than null. Nothing checks that link or image_link are well formed.
     */
    private String title = "";
    private String link = "";
    private String image_link = "";
    private String handle = "";
    private String category_id = "";

    public String getCategory_id() {
        return category_id;
    }

    public String getHandle() {
        return handle;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
