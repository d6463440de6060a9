package io.intercom.android.sdk.identity;

/** Stand-in for the Intercom SDK's user registration (see io.intercom.android.sdk.Intercom): the user's email. */
public final class Registration {
    private String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }
}
