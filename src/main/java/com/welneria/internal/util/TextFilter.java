/*
 * Holds the settings of a text filter: how the search text is matched, whether matches are
 * excluded, and case sensitivity, starting as starts-with, not excluded and case-insensitive. The
 * nested MatchMode and BooleanOption enums give each choice a label and a lookup value, and
 * MatchMode also carries the regex and wildcard pieces that go before and after the search text.
 * Setters return the filter itself for chaining, and writeXml and readXml move the three fields to
 * and from attributes of a JDOM element.
 */
package com.welneria.internal.util;

import java.util.EnumSet;

import com.welneria.internal.i18n.UtilMessages;
import org.jdom2.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;

public class TextFilter {
	/**
	 * These defaults seed the fields and are also handed to XmlAttributes in writeXml and readXml,
	 * so both places use the same values.
	 */
	private static final MatchMode DEFAULT_MODE = MatchMode.STARTS_WITH;
	private static final boolean DEFAULT_EXCLUDE = false;
	private static final boolean DEFAULT_CASE_SENSITIVE = false;

	private static final String MATCH_MODE_ATTR = "matchMode";

	private static final String EXCLUDE_ATTR = "exclude";

	private static final String CASE_SENSITIVE_ATTR = "caseSensitive";

	/**
	 * Each constant holds two labels, the XML string, the lookup value used by fromValue, and
	 * regex and wildcard affixes for the start and end of the search text. STARTS_WITH pads only
	 * the end (".*?" or "*"), ENDS_WITH only the start, CONTAINS both, EQUALS and WILDCARD
	 * neither, and REGEX pads both ends in regex form only.
	 */
	public enum MatchMode implements XMLEnum, ValuedOption {
		STARTS_WITH(UtilMessages.get("text.filter.match.mode.starts.with.radio", "Starts with"),
				UtilMessages.get("text.filter.match.mode.starts.with.action", "Starts With"),
			"startsWith", "startswith", "", ".*?", "", "*"),
		ENDS_WITH(UtilMessages.get("text.filter.match.mode.ends.with.radio", "Ends with"),
				UtilMessages.get("text.filter.match.mode.ends.with.action", "Ends With"),
			"endWidth", "endswith", ".*?", "", "*", ""),
		CONTAINS(UtilMessages.get("text.filter.match.mode.contains.radio", "Contains"),
				UtilMessages.get("text.filter.match.mode.contains.action", "Contains"),
			"contains", "contains", ".*?", ".*?", "*", "*"),
		EQUALS(UtilMessages.get("text.filter.match.mode.equals.radio", "Equals"),
				UtilMessages.get("text.filter.match.mode.equals.action", "Equals"),
			"equals", "equals", "", "", "", ""),
		WILDCARD(UtilMessages.get("text.filter.match.mode.wildcard.radio", "Wildcard"),
				UtilMessages.get("text.filter.match.mode.wildcard.action", "Wildcards"),
			"wildcard", "wildcard", "", "", "", ""),
		REGEX(UtilMessages.get("text.filter.match.mode.regex.radio", "Regular expression"),
				UtilMessages.get("text.filter.match.mode.regex.action", "Regular Expression"),
			"regex", "regex", ".*?", ".*?", "", "");

		public static final EnumSet<MatchMode> PATTERN_MODES = EnumSet.of(REGEX, WILDCARD);
		/**
		 * Holds the four other modes in declaration order, as EnumSet iterates by ordinal; the
		 * array is sized six minus two so it fits exactly.
		 */
		public static final MatchMode[] NON_PATTERN_MODES = EnumSet.complementOf(PATTERN_MODES).toArray(
				new MatchMode[MatchMode.values().length - PATTERN_MODES.size()]);

		private final String label, actionLabel;
		private final String xmlValue;
		private final String value;
		private final String leadingRegex, trailingRegex;
		private final String leadingWildcard, trailingWildcard;

		MatchMode(@Nls String label, @Nls String actionLabel, String xmlValue, @NonNls String value,
				String leadingRegex, String trailingRegex,
				String leadingWildcard, String trailingWildcard) {
			this.label = label;
			this.actionLabel = actionLabel;
			this.xmlValue = xmlValue;
			this.value = value;
			this.leadingRegex = leadingRegex;
			this.trailingRegex = trailingRegex;
			this.leadingWildcard = leadingWildcard;
			this.trailingWildcard = trailingWildcard;
		}

		@Override
		public String getValue() {
			return value;
		}

		public String getLeadingRegex() {
			return leadingRegex;
		}

		public String getTrailingRegex() {
			return trailingRegex;
		}

		public String getLeadingWildcard() {
			return leadingWildcard;
		}

		public String getTrailingWildcard() {
			return trailingWildcard;
		}

		public String getActionLabel() {
			return actionLabel;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * Finds the mode whose lookup value equals the string exactly. A null value gives
		 * CONTAINS, not the class default STARTS_WITH; an unknown value gives null, and so do
		 * "regex" and "wildcard" when patternsNotAllowed is true.
		 */
		public static MatchMode fromValue(String value, boolean patternsNotAllowed) {
			if (value == null) {
				return CONTAINS;
			}
			for (MatchMode mode : values()) {
				if (mode.getValue().equals(value)) {
					if (patternsNotAllowed && PATTERN_MODES.contains(mode)) {
						continue;
					}
					return mode;
				}
			}
			return null;
		}

		@Override
		public String getXMLValue() {
			return xmlValue;
		}

		public MatchMode[] getValues() {
			return values();
		}

		@Override
		public Enum[] getXMLEnums() {
			return getValues();
		}
	}

	public enum BooleanOption implements ValuedOption {
		EXCLUDE(UtilMessages.get("text.filter.boolean.option.exclude", "Exclude"), "exclude"),
		CASE_SENSITIVE(UtilMessages.get("text.filter.boolean.option.case.sensitive", "Case sensitive"),
				"casesensitive");

		private static final EnumSet<BooleanOption> EXCLUDE_SET = EnumSet.of(EXCLUDE);

		/**
		 * Holds only CASE_SENSITIVE.
		 */
		public static final BooleanOption[] NON_EXCLUDE_VALUES = EnumSet.complementOf(EXCLUDE_SET)
				.toArray(new BooleanOption[BooleanOption.values().length - EXCLUDE_SET.size()]);

		private final String label;
		private final String key;

		BooleanOption(@Nls String text, String key) {
			this.label = text;
			this.key = key;
		}

		@Override
		public String getValue() {
			return key;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * Matches the key exactly and case-sensitively; null or unknown input gives null, so
		 * "caseSensitive" finds nothing since the key is "casesensitive".
		 */
		public static BooleanOption fromValue(String value) {
			if (value == null) {
				return null;
			}
			for (BooleanOption opt : values()) {
				if (opt.getValue().equals(value)) {
					return opt;
				}
			}
			return null;
		}
	}

	private MatchMode matchMode = DEFAULT_MODE;
	private boolean exclude = DEFAULT_EXCLUDE;
	private boolean caseSensitive = DEFAULT_CASE_SENSITIVE;

	/**
	 * Setters return this, so a filter can be built as new
	 * TextFilter().setMatchMode(MatchMode.EQUALS).setCaseSensitive(true).
	 */
	public TextFilter setMatchMode(MatchMode matchMode) {
		this.matchMode = matchMode;
		return this;
	}

	public MatchMode getMatchMode() {
		return matchMode;
	}

	public boolean isExclude() {
		return exclude;
	}

	public TextFilter setExclude(boolean exclude) {
		this.exclude = exclude;
		return this;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public TextFilter setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		return this;
	}

	/**
	 * Two filters are equal when all three settings match; hashCode uses the same three fields so
	 * the two stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TextFilter that = (TextFilter) o;

		if (exclude != that.exclude) {
			return false;
		}
		if (caseSensitive != that.caseSensitive) {
			return false;
		}
		return matchMode == that.matchMode;
	}

	@Override
	public int hashCode() {
		// Requires a non-null matchMode, since its hashCode is called directly.
		int result = matchMode.hashCode();
		result = 31 * result + (exclude ? 1 : 0);
		result = 31 * result + (caseSensitive ? 1 : 0);
		return result;
	}

	/**
	 * Each field goes to its own attribute name together with its default.
	 */
	public void writeXml(Element n) {
		XmlAttributes.setAttribute(n, MATCH_MODE_ATTR, matchMode, DEFAULT_MODE);
		XmlAttributes.setAttribute(n, EXCLUDE_ATTR, exclude, DEFAULT_EXCLUDE);
		XmlAttributes.setAttribute(n, CASE_SENSITIVE_ATTR, caseSensitive, DEFAULT_CASE_SENSITIVE);
	}

	public void readXml(Element n) {
		// Every field is overwritten, with the class default supplied as the fallback for its
		// attribute.
		matchMode = XmlAttributes.getEnum(n, MATCH_MODE_ATTR, DEFAULT_MODE);
		exclude = XmlAttributes.getBoolean(n, EXCLUDE_ATTR, DEFAULT_EXCLUDE);
		caseSensitive = XmlAttributes.getBoolean(n, CASE_SENSITIVE_ATTR, DEFAULT_CASE_SENSITIVE);
	}
}
