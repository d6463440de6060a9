/*
 * Reads loyalty-reward settings from the addon config and opens the reward web page.
 * loadRewardConfig picks a tool index and caches the URL, CSS and two scripts in static fields.
 * showRewardPage reads the same fields from the config again; then, when loyalty rewards are
 * enabled, it fills customer placeholders in the URL, appends a CSS-injecting script and launches
 * HTMLActivity. showRewardPage relies on loadRewardConfig only for rewardTool.
 */
package app.features;

import android.content.Context;
import android.content.Intent;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;

public class RewardManager {
    private static final int REWARD_TOOL_SMILE_IO = 0;
    private static final int REWARD_TOOL_MARSELLO = 1;
    private static final int REWARD_TOOL_LOYALTYLION = 2;

    /**
     * Starts at REWARD_TOOL_SMILE_IO (0); a tool string that matches none of the three names keeps
     * the previous value.
     */
    private static int rewardTool = 0;
    private static String rewardUrl = "",rewardJs = "",postInjectJs = "",rewardCss="";

    /**
     * Returns early when there is no reward block. A missing tool, android_key or later key
     * throws; the exception is printed, and every field after that point keeps its old value. For
     * example, with no css key, rewardUrl is updated but the CSS and both scripts are not.
     */
    public static void loadRewardConfig() {
        try {
            if (!AppConfig.addonConfigJson.has("reward")) return;
            JSONObject rewardObj = AppConfig.addonConfigJson.getJSONObject("reward");
            if (rewardObj == null) return;

            if (rewardObj.getString("tool").equalsIgnoreCase("smile_io")) {
                rewardTool = REWARD_TOOL_SMILE_IO;
            } else if (rewardObj.getString("tool").equalsIgnoreCase("marsello")) {
                rewardTool = REWARD_TOOL_MARSELLO;
            }else if (rewardObj.getString("tool").equalsIgnoreCase("loyaltylion")){
                rewardTool = REWARD_TOOL_LOYALTYLION;
            }

            // The value is not used; a missing key aborts the load.
            rewardObj.getString("android_key");

            rewardUrl = rewardObj.getString("url");
            rewardCss = rewardObj.getString("css");
            rewardJs = rewardObj.getString("js");
            postInjectJs = rewardObj.getString("post_inject_js");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reading the fields again here resets rewardUrl and rewardJs to the config values, so the
     * placeholder filling and CSS appending below do not build up over repeated calls. A config
     * without a reward block throws at once, and no page opens.
     */
    public static void showRewardPage(Context context) {
        try {
            JSONObject addonsConfig;
            addonsConfig = AppConfig.addonConfigJson.getJSONObject("reward");
            // The value is not used; a missing key aborts the page.
            addonsConfig.getString("android_key");

            rewardUrl = addonsConfig.getString("url");
            rewardCss = addonsConfig.getString("css");
            rewardJs = addonsConfig.getString("js");
            postInjectJs = addonsConfig.getString("post_inject_js");

            if (AppConfig.loyaltyRewardEnabled) {
                if (rewardCss.length() > 0) {
                    // JSONObject.quote turns the CSS into a quoted, escaped JavaScript string
                    // literal that takes the place of CSS_SCRIPT. The resulting snippet adds a
                    // style element to the page head and is appended to the after-load script.
                    String cssEditedScript = " var style = document.createElement('style'); style.innerHTML = CSS_SCRIPT; document.head.appendChild(style);".replace("CSS_SCRIPT", JSONObject.quote(rewardCss));
                    rewardJs += cssEditedScript;
                }

                if (Customer.getCurrentUser() != null) {
                    // Only for REWARD_TOOL_MARSELLO is the formatted customer ID appended to the
                    // URL; the placeholders are then filled for every tool. With no signed-in
                    // user, the URL keeps its placeholders.
                    if (rewardTool == REWARD_TOOL_MARSELLO) {
                        rewardUrl += AppUtils.formatCustomerId(Customer.getCurrentUser().id);
                    }
                    rewardUrl = rewardUrl.replace("{{CUSTOMER_ID}}", AppUtils.formatCustomerId(Customer.getCurrentUser().id));
                    rewardUrl = rewardUrl.replace("{{APPID}}", AppConfig.APP_ID);
                    rewardUrl = rewardUrl.replace("{{CUSTOMEREMAIL}}", Customer.getCurrentUser().email);
                    rewardUrl = rewardUrl.replace("{{DEVICE}}", "android");
                }

                Intent rewardIntent = new Intent(context, HTMLActivity.class);
                // Extras are set inside their own try, so a failure there is printed and the
                // activity still starts with whatever extras were already added.
                try {
                    rewardIntent.putExtra("url", rewardUrl);
                    rewardIntent.putExtra("after_load_js", rewardJs);
                    rewardIntent.putExtra("after_inject_js", postInjectJs);
                    rewardIntent.putExtra("title", "");

                    rewardIntent.putExtra("progresswheel_enabled", true);
                    rewardIntent.putExtra("hide_titlebar", true);
                    rewardIntent.putExtra("reward_page_flag", true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                context.startActivity(rewardIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
