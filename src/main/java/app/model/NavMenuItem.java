/*
 * Describes one navigation menu entry: its title, translation key, icons, and the page or blog it
 * points to. Its public fields are mirrored by getters and setters.
 */
package app.model;

public class NavMenuItem {
    /**
     * Every field starts as an empty string, so getters return "" rather than null unless a setter
     * or a direct write stores null. Because the fields are public, code can change them without
     * the setters.
     */
    public String title= "";
    public String translate_key= "";
    public String icon= "";
    public String selected_icon= "";
    /**
     * page_handle and the blog fields are independent; nothing here makes one exclude the other.
     */
    public String page_handle= "";
    public String blog_handle= "";
    public String blog_type= "";
    public String blog_url= "";

    public String getBlog_handle() {
        return blog_handle;
    }

    public String getBlog_type() {
        return blog_type;
    }

    public String getBlog_url() {
        return blog_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getPage_handle() {
        return page_handle;
    }

    public String getSelected_icon() {
        return selected_icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslate_key() {
        return translate_key;
    }

    public void setBlog_handle(String blog_handle) {
        this.blog_handle = blog_handle;
    }

    public void setBlog_type(String blog_type) {
        this.blog_type = blog_type;
    }

    public void setBlog_url(String blog_url) {
        this.blog_url = blog_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPage_handle(String page_handle) {
        this.page_handle = page_handle;
    }

    public void setSelected_icon(String selected_icon) {
        this.selected_icon = selected_icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranslate_key(String translate_key) {
        this.translate_key = translate_key;
    }
}
