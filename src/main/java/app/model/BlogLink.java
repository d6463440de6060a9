/*
 * Holds the parts of a blog or article link: type, blog handle, blog id, display name and article
 * handle. Each starts as an empty string, so the getters return non-null until a setter stores
 * null.
 */
package app.model;

public class BlogLink {
    private String type = "";
    private String blog_handle = "";
    private String blog_id = "";
    private String name = "";
    private String article_handle = "";

    public String getType() {
        return type;
    }

    public String getBlog_handle() {
        return blog_handle;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public String getName() {
        return name;
    }

    public String getArticle_handle() {
        return article_handle;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setBlog_handle(String blog_handle) {
        this.blog_handle = blog_handle;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArticle_handle(String article_handle) {
        this.article_handle = article_handle;
    }
}
