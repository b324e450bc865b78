package com.welneria.internal.util;

import java.text.NumberFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Numbers formatted for display in the default locale, with grouping separators.
 */
public final class NumberFormats {
    private static final int MAX_FRACTION_DIGITS = 3;

    private NumberFormats() {
    }

    @NotNull
    public static String format(long value) {
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(value);
    }

    /**
     * At most three fraction digits, trailing zeros dropped: 1234.5 gives "1,234.5" in English.
     */
    @NotNull
    public static String format(double value) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
        return format.format(value);
    }
}
