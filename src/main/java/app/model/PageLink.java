/*
 * Holds a page link as a type, a display name and a page URL, each starting as an empty string
 * rather than null.
 */
package app.model;

public class PageLink {

    private String type = "";
    private String name = "";
    private String page_url = "";

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPage_url() {
        return page_url;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }


}
