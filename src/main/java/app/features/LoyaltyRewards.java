/*
 * Asks the store API to award loyalty points for an action of the given rule type, but only when a
 * customer is logged in and the loyalty program is enabled; the response and any error are only
 * logged.
 */
package app.features;

import android.net.Uri;
import android.util.Log;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;

public class LoyaltyRewards {
    public static void earnRewardPoints(String ruleType) {
        if (Customer.getCurrentUser() != null) {
            if (AppConfig.loyaltyProgramEnabled) {
                // The email is URL-encoded with '@' left as is. The Authorization value comes from
                // a digest of this exact URL, so any change to the URL changes the token.
                String url = AppConfig.BASE_API_URL + "/v4/rewardearnpoints?email=" + Uri.encode(Customer.getCurrentUser().email, "@") + "&rule_type=" + ruleType + "&appid=" + AppConfig.APP_ID;
                JSONObject mainObject = new JSONObject();
                try {
                    Log.d("Print Earn Url--> ", url);
                    mainObject.put("Authorization", AppUtils.buildAuthToken(AppUtils.digest(url)));
                    StoreApi.fetchJsonWithBody(url, mainObject, new JsonCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.d("Print EarnRe...", response.toString());
                        }

                        @Override
                        public void onError(String error) {
                            Log.d("Print EarnRe Error...", error);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
