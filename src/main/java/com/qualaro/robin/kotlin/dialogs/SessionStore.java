/*
 * Keeps the session's country code, selected country name and onboarding flag in static fields, so
 * every reader in the process sees the last value written. Accessor, reached through the static
 * accessor field, forwards each getter and setter to the outer static methods. Keys holds two key
 * strings with their getters.
 */
package com.qualaro.robin.kotlin.dialogs;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SessionStore {

    /**
     * All three fields start as null and change only through the setters.
     */
    private static String countryCode;

    private static String onBoardingFlag;

    private static String selectedCountryName;
    /**
     * Reads and writes through this object reach the same static fields as the outer static
     * methods.
     */
    public static final Accessor accessor = new Accessor(null);

    public static final class Accessor {
        private Accessor() {
        }

        public final String getCountryCode() {
            return SessionStore.getCountryCode();
        }

        public final String getOnBoardingFlag() {
            return SessionStore.getOnBoardingFlag();
        }

        public final String getSelectedCountryName() {
            return SessionStore.getSelectedCountryName();
        }

        public final void setCountryCode(String countryCode) {
            SessionStore.setCountryCode(countryCode);
        }

        public final void setOnBoardingFlag(String onBoardingFlag) {
            SessionStore.setOnBoardingFlag(onBoardingFlag);
        }

        public final void setSelectedCountryName(String selectedCountryName) {
            SessionStore.setSelectedCountryName(selectedCountryName);
        }

        public Accessor(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class Keys {

        /**
         * Public and not final, so any code can reassign these keys, and the getters then return
         * the new value.
         */
        public static String countryListKey = "country_list";

        public static final Keys INSTANCE = new Keys();

        public static String fromOnBoardingKey = "fromOnBoarding";

        private Keys() {
        }

        public final String getCountryListKey() {
            return countryListKey;
        }

        public final String getFromOnBoardingKey() {
            return fromOnBoardingKey;
        }
    }

    public static final String getCountryCode() {
        return countryCode;
    }

    public static final String getOnBoardingFlag() {
        return onBoardingFlag;
    }

    public static final String getSelectedCountryName() {
        return selectedCountryName;
    }

    public static final void setCountryCode(String countryCode) {
        SessionStore.countryCode = countryCode;
    }

    public static final void setOnBoardingFlag(String onBoardingFlag) {
        SessionStore.onBoardingFlag = onBoardingFlag;
    }

    public static final void setSelectedCountryName(String selectedCountryName) {
        SessionStore.selectedCountryName = selectedCountryName;
    }
}
