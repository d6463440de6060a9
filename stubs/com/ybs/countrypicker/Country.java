package com.ybs.countrypicker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Stand-in for country-picker-android's Country (com.ybs.countrypicker, JitPack only, not served here).
 * Only the members the app calls: getCountryByISO(iso) and getDialCode(); the dial codes come from libphonenumber.
 */
public class Country {
    private final String dialCode;

    private Country(String dialCode) {
        this.dialCode = dialCode;
    }

    /** The country with that ISO 3166 alpha-2 code, or null when it is not known. */
    public static Country getCountryByISO(String countryIsoCode) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryIsoCode.toUpperCase(Locale.ROOT));
        return code == 0 ? null : new Country("+" + code);
    }

    public String getDialCode() {
        return dialCode;
    }
}
