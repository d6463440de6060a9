/*
 * Holds one blog article's text fields and optional image data as plain values that other code
 * reads and writes through getters and setters. Two constructors fill the fields. Neither computes
 * or checks anything, and the aspect ratio is kept apart from the image width and height.
 */
package app.model;

public class BlogArticle {

    /**
     * Package-private, so any class in app.model can read and write these directly without the
     * setters. created_at is kept as the raw string it was given; nothing here parses it.
     */
    String id,title,created_at,body_html,blogId,author,handle;
    String imageSrc;
    int imgWidth,imgHeight;
    /**
     * Starts at 0.5 for every instance. No constructor sets it and nothing derives it from
     * imgWidth and imgHeight, so only setAspectRatio changes it.
     */
    Double aspectRatio = 0.5;

    /**
     * Text-only form: imageSrc stays null and imgWidth and imgHeight stay 0.
     */
    public BlogArticle(String id, String title, String created_at, String body_html, String blogId,String author,String handle) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.body_html = body_html;
        this.blogId = blogId;
        this.author = author;
        this.handle = handle;
    }

    /**
     * Watch the argument order: handle comes last, after the image source and its width and
     * height.
     */
    public BlogArticle(String id, String title, String created_at, String body_html, String blogId, String author, String imageSrc,int imgWidth,int imgHeight,String handle) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.body_html = body_html;
        this.blogId = blogId;
        this.author = author;
        this.imageSrc = imageSrc;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.handle = handle;
    }


    public Double getAspectRatio() {
        return aspectRatio;
    }

    public String getAuthor() {
        return author;
    }

    public String getBlogId() {
        return blogId;
    }

    public String getBody_html() {
        return body_html;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getHandle() {
        return handle;
    }

    public String getId() {
        return id;
    }


    public String getImageSrc() {
        return imageSrc;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public String getTitle() {
        return title;
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setBody_html(String body_html) {
        this.body_html = body_html;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }



    public void setTitle(String title) {
        this.title = title;
    }
}
