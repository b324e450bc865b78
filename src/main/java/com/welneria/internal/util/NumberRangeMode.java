/*
 * Compares a long or double with a range and describes that range as text, in four modes. Each
 * constant supplies both matches methods and describeText; describe formats both bounds with
 * NumberFormats, appends the type string to each and passes them to describeText, which keeps only
 * the bounds the mode uses. EQUALS and GREATER_THAN_OR_EQUAL look only at min, LESS_THAN_OR_EQUAL
 * only at max, and BETWEEN at both, inclusive.
 */
package com.welneria.internal.util;

import com.welneria.internal.i18n.UtilMessages;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public enum NumberRangeMode {
	EQUALS(UtilMessages.get("range.number.mode.equals", "equals")) {
		@Override
        public boolean matches(long value, long min, long max) {
			return value == min;
		}

		@Override
        public boolean matches(double value, double min, double max) {
			return value == min;
		}

		@Override
        public String describeText(String min, String max) {
			return min;
		}
	},
	GREATER_THAN_OR_EQUAL("≥") {
		@Override
        public boolean matches(long value, long min, long max) {
			return value >= min;
		}

		@Override
        public boolean matches(double value, double min, double max) {
			return value >= min;
		}

		@Override
        public String describeText(String min, String max) {
			// Concatenating this uses toString, so the label comes out: with min "5" the text is
			// "≥ 5".
			return this + " " + min;
		}
	},
	LESS_THAN_OR_EQUAL("≤") {
		@Override
        public boolean matches(long value, long min, long max) {
			return value <= max;
		}

		@Override
        public boolean matches(double value, double min, double max) {
			return value <= max;
		}

		@Override
        public String describeText(String min, String max) {
			return this + " " + max;
		}
	},
	BETWEEN(UtilMessages.get("range.number.mode.between", "between")) {
		@Override
        public boolean matches(long value, long min, long max) {
			// Both ends count as inside: with min 1 and max 3, values 1 and 3 match; when min
			// exceeds max nothing matches.
			return value >= min && value <= max;
		}

		@Override
        public boolean matches(double value, double min, double max) {
			return value >= min && value <= max;
		}

		@Override
        public String describeText(String min, String max) {
			return UtilMessages.get("number.comparison.between", "{0} to {1}", min, max);
		}
	};

	private final String label;

    @NotNull
    private static String formatLong(long value, String type) {
        return NumberFormats.format(value) + type;
    }

    private static String formatDouble(double value, String type) {
        return NumberFormats.format(value) + type;
    }

    NumberRangeMode(@Nls String label) {
		this.label = label;
	}

	public abstract boolean matches(long value, long min, long max);

	public abstract boolean matches(double value, double min, double max);

	/**
	 * Both bounds are formatted even for modes that show only one; the type string is appended to
	 * each with no space added, so any separator has to be inside it.
	 */
	@Nls
	public String describe(long min, long max, String type) {
		return describeText(formatLong(min, type), formatLong(max, type));
	}

	@Nls
	public String describe(double min, double max, String type) {
		return describeText(formatDouble(min, type), formatDouble(max, type));
	}

	public abstract String describeText(String minStr, String maxStr);

	@Override
    public String toString() {
		return label;
	}
}
