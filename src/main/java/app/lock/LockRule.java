/*
 * Holds one lock rule for a route. Route, key type, key values and the two message texts carry
 * SerializedName keys for JSON mapping. The enabled, locked, loggedIn and tagMatched flags have no
 * such keys; PasswordLockManager sets them while it judges a route. Callers read enabled as the
 * final verdict.
 */
package app.lock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LockRule {

    public String getAccessDeniedText() {
		return accessDeniedText;
	}

	public String getKeyType() {
        return keyType;
    }

    public String getKeyValues() {
        return keyValues;
    }

    public String getRoute() {
        return route;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isTagMatched() {
        return tagMatched;
    }

    public void setAccessDeniedText(String accessDeniedText) {
		this.accessDeniedText = accessDeniedText;
	}

	public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setKeyValues(String keyValues) {
        this.keyValues = keyValues;
    }

    /**
     * loginText has a setter here but no getter.
     */
    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    @SerializedName("route")
    @Expose
    private String route;

    @SerializedName("key_type")
	@Expose
	private String keyType;

    @SerializedName("login_text")
    @Expose
    private String loginText;

    @SerializedName("access_denied_text")
    @Expose
    private String accessDeniedText;

    /**
     * For customer_tag rules this holds a comma-separated tag list, which is split in
     * hasMatchingTag. For password rules it is joined with the route to build the stored unlock
     * key.
     */
    @SerializedName("key_values")
	@Expose
	private String keyValues;

    /**
     * Starts true, so a rule that no check has changed still reports enabled. The checks set it to
     * false when they deny access.
     */
    private boolean enabled = true;

    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * locked, loggedIn and tagMatched start false and change only through their setters.
     */
    private boolean locked = false;

    private boolean loggedIn = false;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setTagMatched(boolean tagMatched) {
        this.tagMatched = tagMatched;
    }

    private boolean tagMatched = false;
}
