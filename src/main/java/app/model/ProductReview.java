/*
 * Holds one product review: timestamp, title, content, rating, reviewer name, a main image URL and
 * a list of extra images held as ReviewImage entries.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ProductReview {

    /**
     * The snake_case fields are reached through camelCase accessors; for example, customer_name is
     * read through getCustomerName.
     */
    private String timestamp;
    private String review_title;
    private String review_content;
    /**
     * Stored as given; nothing here limits the rating to a range.
     */
    private float rating;
    private String customer_name;
    private String imageUrl = "";
    /**
     * Starts as an empty list, and because it is public it can be added to directly;
     * setExtraImages replaces it outright, null included.
     */
    public List<ReviewImage> extraImages = new ArrayList<>();

    /**
     * A single extra image. The one-argument constructor sets only url and leaves altString and
     * imageId as empty strings.
     */
    public static class ReviewImage {
        public String url = "";
        public String altString = "";
        public String imageId = "";

        public ReviewImage() {

        }

        public ReviewImage(String img) {
            url = img;
        }
    }

    public String getCustomerName() {
        return customer_name;
    }

    public List<ReviewImage> getExtraImages() {
        return extraImages;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getRating() {
        return rating;
    }

    public String getReviewContent() {
        return review_content;
    }

    public String getReviewTitle() {
        return review_title;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCustomerName(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setExtraImages(List<ReviewImage> extraImages) {
        this.extraImages = extraImages;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setReviewContent(String review_content) {
        this.review_content = review_content;
    }

    public void setReviewTitle(String review_title) {
        this.review_title = review_title;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
