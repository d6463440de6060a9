package com.qualaro.utils;

import app.model.AppConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Prices in the store's format (AppConfig price prefix/suffix, decimal places, comma and separator settings), discounts, and price parsing; the files use several names for the same formatting. */
public class PriceFormatter {

    /** The store's separators (applyStoreConfig sets them; "" keeps the locale's). */
    public static String groupingSeparator = "";
    public static String decimalSeparator = "";

    /** The amount alone: the store's decimal places, or when it gives none two, dropped for whole amounts unless {@code forceDecimals}. */
    private static String amount(float price, boolean forceDecimals) {
        // A negative setting means the store gives no decimal places; then 12.0 shows as "12" and
        // 12.5 as "12.50", and forceDecimals makes it "12.00".
        int places = AppConfig.currencyDecimalPlaces;
        if (places < 0) {
            places = forceDecimals || price != Math.round(price) ? 2 : 0;
        }
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(AppConfig.productPriceFormatEnglishEnabled ? Locale.ENGLISH : Locale.getDefault());
        // The comma setting gives "1.234,50" for 1234.5; the separators set below are applied
        // after it, so they take precedence.
        if (AppConfig.isCurrencyCommaEnabled()) {
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
        }
        // Only the first character of a separator string is used.
        if (!groupingSeparator.isEmpty()) {
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
        }
        if (!decimalSeparator.isEmpty()) {
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
        }
        // "#,##0" keeps at least one integer digit, so 0.5 shows as "0.50" with two places.
        StringBuilder pattern = new StringBuilder("#,##0");
        if (places > 0) {
            pattern.append('.');
            for (int i = 0; i < places; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        // The BigDecimal comes from the float's shortest decimal text, so HALF_UP rounds the
        // digits people see: 2.675f gives "2.68", not the "2.67" its binary value would round to.
        return format.format(new BigDecimal(Float.toString(price)));
    }

    private static String withCurrency(String amount) {
        // A null prefix or suffix adds nothing.
        String prefix = AppConfig.getPriceFormat() == null ? "" : AppConfig.getPriceFormat();
        String suffix = AppConfig.getrPriceFormat() == null ? "" : AppConfig.getrPriceFormat();
        return prefix + amount + suffix;
    }

    /** The price with the store's currency when {@code withCurrency}, else the bare amount. */
    public static String formatPrice(float price, boolean withCurrency) {
        return withCurrency ? withCurrency(amount(price, false)) : amount(price, false);
    }

    /** As formatPrice, always with the decimal places when {@code decimals}. */
    public static String formatDecimalPrice(float price, boolean withCurrency, boolean decimals) {
        String amount = amount(price, decimals);
        return withCurrency ? withCurrency(amount) : amount;
    }

    public static String formatPrice(float price) {
        return formatPrice(price, true);
    }

    /** A missing price is shown as "". */
    public static String formatPrice(Float price) {
        return price == null ? "" : formatPrice(price.floatValue(), true);
    }

    public static String format(float price) {
        return formatPrice(price);
    }

    public static String format(Float price) {
        return formatPrice(price);
    }

    public static String getFormattedCurrency(float price) {
        return formatPrice(price);
    }

    public static String getFormattedCurrency(Float price) {
        return formatPrice(price);
    }

    /** A discount percentage, rounded up: "25% OFF". */
    public static String formatDiscount(float percent) {
        // Rounded up, so 24.1 gives "25% OFF".
        return (int) Math.ceil(percent) + "% OFF";
    }

    public static String formatPercent(Float percent) {
        return percent == null ? "" : formatDiscount(percent.floatValue());
    }

    public static String getFormattedDiscount(float percent) {
        return formatDiscount(percent);
    }

    public static String getFormattedDiscount(Float percent) {
        return formatPercent(percent);
    }

    /** The price rounded to the store's decimal places (two when it gives none). */
    public static float roundPrice(float price) {
        int places = AppConfig.currencyDecimalPlaces < 0 ? 2 : AppConfig.currencyDecimalPlaces;
        // The scaled value goes back into a float, so the result can still carry binary noise,
        // e.g. for later arithmetic.
        return new BigDecimal(Float.toString(price)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    /** A price text from a backend ("1,299.00", "Rs. 50") reduced to a number text Float.parseFloat reads. */
    public static String normalizePrice(String price) {
        // Keeps only digits, '.' and '-', then drops leading dots: "Rs. 50" becomes ".50" and then
        // "50", and "1,299.00" becomes "1299.00". Null or no digits gives "0".
        String number = price == null ? "" : price.replaceAll("[^0-9.\\-]", "").replaceAll("^\\.+", "");
        return number.isEmpty() ? "0" : number;
    }

    public static Float parsePrice(String price) {
        return Float.valueOf(normalizePrice(price));
    }
}
