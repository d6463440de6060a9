package com.ybs.countrypicker;

import java.util.Locale;

/**
 * Stand-in for country-picker-android's Country (com.ybs.countrypicker, JitPack only, not served here).
 * Only the members the app calls: getCountryByISO(iso) and getDialCode(); dial codes for a short list of countries.
 */
public class Country {
    private static final String[][] COUNTRIES = {
            {"US", "+1"}, {"CA", "+1"}, {"PH", "+63"}, {"GB", "+44"}, {"AU", "+61"}, {"NZ", "+64"},
            {"IN", "+91"}, {"SG", "+65"}, {"MY", "+60"}, {"AE", "+971"}, {"SA", "+966"}, {"DE", "+49"},
            {"FR", "+33"}, {"ES", "+34"}, {"IT", "+39"}, {"NL", "+31"}, {"IE", "+353"}, {"MX", "+52"},
            {"BR", "+55"}, {"JP", "+81"}, {"CN", "+86"}, {"HK", "+852"}, {"ID", "+62"}, {"TH", "+66"},
            {"VN", "+84"}, {"ZA", "+27"}, {"NG", "+234"}, {"PK", "+92"}, {"BD", "+880"}, {"KR", "+82"}
    };

    private final String code;
    private final String dialCode;

    private Country(String code, String dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    /** The country with that ISO 3166 alpha-2 code, or null when it is not known. */
    public static Country getCountryByISO(String countryIsoCode) {
        String iso = countryIsoCode.toUpperCase(Locale.ROOT);
        for (String[] country : COUNTRIES) {
            if (country[0].equals(iso)) {
                return new Country(country[0], country[1]);
            }
        }
        return null;
    }

    public String getDialCode() {
        return dialCode;
    }
}
