package io.intercom.android.sdk.identity;

/** Stand-in for the Intercom SDK's user registration (see io.intercom.android.sdk.Intercom): the builder the app calls. */
public final class Registration {
    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        return this;
    }
}
