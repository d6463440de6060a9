/*
 * Decides whether a route listed in AppConfig.lockedRoutes may be opened, and starts the password
 * screen. getLockRule uses the first entry whose route matches case-insensitively and whose key
 * type is customer_tag or password. A customer_tag rule is judged against the signed-in customer's
 * tags. A password rule is judged against a JSON list of keys stored in default shared preferences
 * under lock_key_values. loadLockKeys and saveLockKeys read and write that list, so once a
 * keyValues-separator-route entry is stored, getLockRule reports that route unlocked.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.model.AppConfig;
import app.model.Customer;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.qualaro.robin.kotlin.ui.passwordlock.activity.PasswordLockActivityKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLockManager {

    /**
     * Returns null, not an empty list, when nothing is stored or parsing fails, so callers must
     * check for null.
     */
    public static ArrayList<String> loadLockKeys(Context context) {
        Gson gson = new Gson();
        ArrayList<String> lockKeys = null;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String lockKeyValueList = pref.getString("lock_key_values", "");
            if (!lockKeyValueList.isEmpty()) {
                lockKeys = gson.fromJson(
                        lockKeyValueList,
                        new TypeToken<List<String>>() {}.getType()
                );
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return lockKeys;
    }

    private boolean isRouteLocked(Context context, String keyValues, String route) {

        boolean isRouteLocked = false;

        try {
            ArrayList<String> lockKeys = loadLockKeys(context);
            // Builds the lookup key from keyValues, AppConfig.lockedRouteSeparator and route, in
            // that order. For example, keyValues "abc" and route "shop" give "abc", the separator,
            // then "shop".
            String routeKey = keyValues + AppConfig.lockedRouteSeparator + route;
            // The exact contains check gates the case-insensitive loop, so a stored entry that
            // differs only in letter case is not counted.
            if (lockKeys != null && lockKeys.contains(routeKey)) {
                for (String key : lockKeys) {
                    if (routeKey.equalsIgnoreCase(key)) {
                        isRouteLocked = true;
                        break;
                    }
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            isRouteLocked = false;
        }

        return isRouteLocked;
    }

    /**
     * Replaces the whole stored list with the given one as JSON. apply() writes in the background.
     * A null list is stored as the text null, which loadLockKeys parses back to null.
     */
    public static void saveLockKeys(Context context, ArrayList<String> lockKeys) {
        try {
            Gson gson = new Gson();
            String lockKeyValues = gson.toJson(lockKeys);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putString("lock_key_values", lockKeyValues).apply();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * When no entry matches, returns a new enabled rule with no route. Otherwise returns the first
     * matching customer_tag or password entry. An exception while scanning returns whatever rule
     * has been built so far.
     */
    public LockRule getLockRule(Context context, String route) {

        LockRule lockRule = new LockRule();

        try {
            lockRule.setEnabled(true);

            JSONArray jArrLockedRoutes = AppConfig.lockedRoutes;

            if (jArrLockedRoutes != null) {
                for (int i = 0; i < jArrLockedRoutes.length(); i++) {
                    LockRule tempLockRule = new LockRule();
                    JSONObject jObj = null;
                    try {
                        jObj = jArrLockedRoutes.getJSONObject(i);
                    } catch (JSONException exc) {
                        exc.printStackTrace();
                    }
                    if (jObj.has("key_type")) {
                        try {
                            tempLockRule.setKeyType(jObj.getString("key_type"));
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }

                    if (jObj.has("route")) {
                        try {
                            tempLockRule.setRoute(jObj.getString("route"));
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }

                    if (jObj.has("key_values")) {
                        try {
                            tempLockRule.setKeyValues(jObj.getString("key_values"));
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }

                    // Key types compare case-insensitively. An entry of any other type, or one
                    // without key_type, is skipped and the scan continues.
                    if ("customer_tag".equalsIgnoreCase(tempLockRule.getKeyType())) {
                        if (tempLockRule.getRoute() != null && tempLockRule.getRoute().equalsIgnoreCase(route)) {
                            // checkCustomerTags changes tempLockRule in place and returns it, so
                            // lockRule and tempLockRule are now the same object.
                            lockRule = checkCustomerTags(tempLockRule);

                            // The message texts are copied only for a signed-in customer, so a
                            // signed-out result has neither text.
                            if (lockRule.isLoggedIn()) {
                                if (jObj.has("login_text")) {
                                    try {
                                        lockRule.setLoginText(jObj.getString("login_text"));
                                    } catch (JSONException exc) {
                                        exc.printStackTrace();
                                    }
                                }

                                if (jObj.has("access_denied_text")) {
                                    try {
                                        lockRule.setAccessDeniedText(jObj.getString("access_denied_text"));
                                    } catch (JSONException exc) {
                                        exc.printStackTrace();
                                    }
                                }
                            }

                            break;
                        }
                    } else if ("password".equalsIgnoreCase(tempLockRule.getKeyType())) {
                        if (tempLockRule.getRoute() != null && tempLockRule.getRoute().equalsIgnoreCase(route)) {
                            // A stored matching key marks the rule unlocked and enabled. Without
                            // one, the rule is locked and disabled.
                            if (isRouteLocked(context, tempLockRule.getKeyValues(), route)) {
                                tempLockRule.setLocked(false);
                                tempLockRule.setEnabled(true);
                            } else {
                                tempLockRule.setLocked(true);
                                tempLockRule.setEnabled(false);
                            }
                            lockRule = tempLockRule;
                            break;
                        }
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return lockRule;
    }

    /**
     * The parameters map to differently named extras: cta goes under uri and description under
     * title. FLAG_ACTIVITY_NEW_TASK allows the activity to start from a context that is not an
     * activity.
     */
    public void openPasswordLock(Context context,
                                   String source,
                                   String cta,
                                   String path,
                                   String description,
                                   String keyValues,
                                   String productID) {
        try {
            Intent intent = new Intent(context, PasswordLockActivityKt.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("source", source);
            intent.putExtra("uri", cta);
            intent.putExtra("path", path);
            intent.putExtra("title", description);
            intent.putExtra("key_values", keyValues);
            intent.putExtra("productID", productID);
            context.startActivity(intent);

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Changes and returns the given rule. Signed out: disabled, loggedIn false. Signed in with no
     * tags, or with no shared tag: disabled, tagMatched false. Signed in with a shared tag:
     * tagMatched true and enabled left as it was. On an exception the rule is returned as it
     * stands.
     */
    public LockRule checkCustomerTags(LockRule lockRule) {

        try {
            if (Customer.getCurrentUser() != null) {
                lockRule.setLoggedIn(true);
                if (Customer.getCurrentUser().tags != null && Customer.getCurrentUser().tags.size() > 0) {

                    boolean matched = hasMatchingTag(lockRule.getKeyValues());

                    if (matched) {
                        lockRule.setTagMatched(true);
                        return lockRule;
                    } else {
                        lockRule.setEnabled(false);
                        lockRule.setTagMatched(false);
                        return lockRule;
                    }
                } else {
                    lockRule.setEnabled(false);
                    lockRule.setTagMatched(false);
                    return lockRule;
                }
            } else {
                lockRule.setEnabled(false);
                lockRule.setLoggedIn(false);
                return lockRule;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return lockRule;
        }
    }

    /**
     * Splits tags on commas without trimming, then compares exactly and case-sensitively. For
     * example, "vip,gold" against the customer tags [gold] matches, but "vip, gold" does not,
     * because its second item is " gold". Null tags or no signed-in customer throw inside the try
     * and return false.
     */
    public boolean hasMatchingTag(String tags) {

        try {
            boolean matched = false;
            List<String> tagList1 = Arrays.asList(tags.split(","));
            List<String> tagList2 = Customer.getCurrentUser().tags;

            if (Customer.getCurrentUser().tags != null && Customer.getCurrentUser().tags.size() > 0) {
                Collection<String> list1 = new ArrayList<String>(tagList1);
                Collection<String> list2 = new ArrayList<String>(tagList2);

                // retainAll runs on copies because the Arrays.asList view does not support
                // removal. The copies also leave the customer's own tag list unchanged.
                list1.retainAll(list2);

                if (list1.size() > 0) {
                    matched = true;
                }
                return matched;
            } else {
                return false;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }
}
