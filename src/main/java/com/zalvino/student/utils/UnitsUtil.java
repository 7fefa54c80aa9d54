package com.zalvino.student.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Money display: prices come from the server in fen (1/100 yuan).
 */
public class UnitsUtil {

    private UnitsUtil() {
    }

    /** Fen to a yuan label with two decimals: 9900 gives "¥99.00". */
    public static String formatPriceFenToRmb(Context context, double priceFen) {
        return String.format(Locale.CHINA, "¥%.2f", priceFen / 100D);
    }
}
