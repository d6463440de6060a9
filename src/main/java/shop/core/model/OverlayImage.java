// An overlay image the broadcaster shows on the live stream (live_video_info/{app}/{live}/overlay_images), position and size as text.
package shop.core.model;

public class OverlayImage {
    public String image_url;
    public String x;
    public String y;
    public String height;
    public String width;

    public String getImage_url() {
        return image_url;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }
}
