package com.qualaro.utils;

/** Prices and discounts in the store's format, under the names the live-video cart uses (the work is PriceFormatter's). */
public class Currency {

    public static String getFormattedCurrency(float price) {
        return PriceFormatter.formatPrice(price);
    }

    public static String getFormattedCurrency(Float price) {
        return PriceFormatter.formatPrice(price);
    }

    public static String getFormattedDiscount(float percent) {
        return PriceFormatter.formatDiscount(percent);
    }
}
