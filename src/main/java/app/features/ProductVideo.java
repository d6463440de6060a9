/*
 * Shows a play overlay on a product image and opens the product's video HTML in a web page
 * activity. bindProductVideo first copies the overlay icon and page CSS from a productVideo config
 * object into AppConfig, then loads that icon with Glide and wires a click to openVideoPage, which
 * wraps the HTML with the stored CSS. hasVideoEmbed is a separate text test for whether HTML holds
 * an embed with a source. Because the icon and CSS live in shared AppConfig fields, a value set by
 * one call remains for later calls whose config lacks it.
 */
package app.features;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.model.AppConfig;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;

public class ProductVideo {

    /**
     * The overlay is made visible even when jsonObject is null or has no productVideo; in that
     * case the icon URL is whatever AppConfig already held. The image is drawn at a fixed 75 dp
     * square, centred inside the view, cached on disk and requested at high priority.
     */
    public static void bindProductVideo(JSONObject jsonObject, ImageView videoOverlayImageView, Context context, Product productObj, String productDetail) {
        try {

            if (jsonObject != null && jsonObject.has("productVideo")){
                if (jsonObject.getJSONObject("productVideo").has("video_overlay_icon")){
                    AppConfig.PRODUCT_VIDEO_OVERLAY_IMAGE= jsonObject.getJSONObject("productVideo").getString("video_overlay_icon");
                }
                if (jsonObject.getJSONObject("productVideo").has("video_overlay_css")){
                    AppConfig.PRODUCT_VIDEO_WEBVIEW_CSS= jsonObject.getJSONObject("productVideo").getString("video_overlay_css");
                }
            }
            videoOverlayImageView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().override(AppUtils.dpToPx(75.0),AppUtils.dpToPx(75.0)).centerInside().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
            Glide.with(context).load(AppConfig.PRODUCT_VIDEO_OVERLAY_IMAGE).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(videoOverlayImageView);
            videoOverlayImageView.setOnClickListener(v -> {
                openVideoPage(productDetail,context,productObj);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the text has an iframe or video tag and also a src= attribute or the
     * embed path. For example, "<video src=x>" gives true and a bare "<iframe>" gives false. A
     * null html throws inside the try and is caught, giving false.
     */
    public static boolean hasVideoEmbed(String html) {
        try {
            if (html.length() == 0) {
                return false;
            }
            // Check for common video embed tags
            if (html.contains("<iframe") || html.contains("<video")) {
                // The embed also needs a source
                return html.contains("src=") || html.contains("youtube.com/embed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps the fragment in a full HTML document with a UTF-8 charset, a device-width viewport,
     * and the stored CSS inserted as-is into the head, so that value must be markup that is valid
     * in a head, such as a style element. The page opens with the product name as its title. A
     * null productObj throws, and the page does not open.
     */
    public static void openVideoPage(String html, Context context, Product productObj){
        try {
            String webContent = "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />"+ AppConfig.PRODUCT_VIDEO_WEBVIEW_CSS + "</head><body>" + html + "</body></html>";
            Intent iv = new Intent(context, HTMLActivity.class);
            iv.putExtra("html", webContent);
            iv.putExtra("title", productObj.getName());
            iv.putExtra("progresswheel_enabled", true);
            context.startActivity(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
