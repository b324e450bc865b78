/*
 * Static text helpers with no state of their own: building identifiers and file names, comparing
 * version strings, joining and quoting lists, changing case, cutting text to a length or pixel
 * width, escaping newlines and tabs, and splitting command lines. capitalizeWords and formatWords
 * act only when the matching Language setting is enabled and return the input otherwise. The
 * private constructor keeps the class from being instantiated.
 */
package com.welneria.internal.util;

import java.awt.FontMetrics;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import com.welneria.internal.i18n.Language;
import org.jetbrains.annotations.NotNull;

public class TextUtils extends BaseUtils {
	/**
	 * Drops every character outside ASCII letters, digits and underscore, then prefixes "_" to
	 * names that start with a digit or with "xml" in any case: "9 lives" gives "_9lives",
	 * "XML-Data" gives "_XMLData".
	 */
	public static String toIdentifier(String name) {
		name = name.replaceAll("[^a-zA-Z0-9_]", "");
		name = name.replace(" ", "_");
		if (name.matches("(?i)^xml.*")) {
			name = "_" + name;
		}
		if (name.matches("^[0-9].*")) {
			name = "_" + name;
		}
		return name;
	}

	private TextUtils() {
	}

	/**
	 * Returns true when a is the same as or newer than b, and true at once if either starts with
	 * "@". A trailing "pre" is cut from both and missing parts count as 0, so "1.2" and "1.2.0"
	 * are equal; a part that is not an integer gives false. With a "2.10" and b "2.9", 10 beats 9
	 * and the result is true.
	 */
	public static boolean isVersionNotOlder(String a, String b) {
		if (a.startsWith("@") || b.startsWith("@")) {
			return true;
		}
		if (a.endsWith("pre")) {
			a = a.substring(0, a.length() - 3);
		}
		if (b.endsWith("pre")) {
			b = b.substring(0, b.length() - 3);
		}

		// The dots come back as tokens, so each number is followed by a dot token that the end of
		// the loop skips.
		final StringTokenizer aTok = new StringTokenizer(a, ".", true);
		final StringTokenizer bTok = new StringTokenizer(b, ".", true);

		while (true) {
			if (!aTok.hasMoreTokens() && !bTok.hasMoreTokens()) {
				break;
			}

			int an = 0;
			int bn = 0;

			try {
				if (aTok.hasMoreTokens()) {
					an = Integer.parseInt(aTok.nextToken());
				}
				if (bTok.hasMoreTokens()) {
					bn = Integer.parseInt(bTok.nextToken());
				}
			} catch (NumberFormatException e) {
				return false;
			}

			if (bn > an) {
				return false;
			}
			if (bn < an) {
				return true;
			}

			if (aTok.hasMoreTokens()) {
				aTok.nextToken();
			}
			if (bTok.hasMoreTokens()) {
				bTok.nextToken();
			}
		}

		return true;
	}

	/**
	 * Replaces each occurrence of from literally, without regex: "a.b.c" with "." and "-" gives
	 * "a-b-c".
	 */
	public static String replaceAll(String s, String from, String to) {
		if (!s.contains(from)) {
			return s;
		}

		int start = 0;
		int nextStart;
		StringBuilder b = new StringBuilder();
		while ((nextStart = s.indexOf(from, start)) >= 0) {
			b.append(s, start, nextStart);
			b.append(to);
			start = nextStart + from.length();
		}
		b.append(s.substring(start));
		return b.toString();
	}

	/**
	 * Splitting on spaces drops leading, trailing and repeated spaces: "foo  bar " becomes "Foo
	 * Bar".
	 */
	public static String capitalizeWords(String s) {
		if (s == null) {
			return null;
		}
		if (Language.titleCaseWords().isEnabled()) {
			final StringTokenizer tok = new StringTokenizer(s, " ");
			final StringBuilder sb = new StringBuilder();

			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				sb.append(Character.toUpperCase(token.charAt(0)));
				sb.append(token.substring(1));

				if (tok.hasMoreTokens()) {
					sb.append(' ');
				}
			}
			return sb.toString();
		} else {
			return s;
		}
	}

	/**
	 * Each space-separated word goes through formatWord and the words are joined by single spaces.
	 */
	public static String formatWords(String s) {
		if (s == null) {
			return null;
		}
		if (Language.wordFormatting().isEnabled()) {
			final StringTokenizer tok = new StringTokenizer(s, " ");
			final StringBuilder sb = new StringBuilder();

			while (tok.hasMoreTokens()) {
				sb.append(formatWord(tok.nextToken()));

				if (tok.hasMoreTokens()) {
					sb.append(' ');
				}
			}
			return sb.toString();
		} else {
			return s;
		}
	}

	/**
	 * Null elements are skipped without adding a delimiter, so [null, a, b] with ", " gives "a,
	 * b".
	 */
	public static String join(List<?> names, String delim) {
		if (names.isEmpty()) {
			return "";
		}

		final Iterator<?> it = names.iterator();
		final StringBuilder b = new StringBuilder();
		while (it.hasNext()) {
			final Object t = it.next();
			if (t == null) {
				continue;
			}
			if (!b.isEmpty()) {
				b.append(delim);
			}
			b.append(t);
		}
		return b.toString();
	}

	public static String quoteAll(String[] strs) {
		if (strs == null) {
			return "";
		}
		return quoteAll(Arrays.asList(strs));
	}

	/**
	 * Each string is wrapped in double quotes without escaping and followed by a space; strip
	 * removes the last space, so [a, b c] gives "a" "b c".
	 */
	public static String quoteAll(List<String> strs) {
		final StringBuilder sb = new StringBuilder();

		for (String str : strs) {
			sb.append('"');
			sb.append(str);
			sb.append('"');
			sb.append(' ');
		}

		return sb.toString().strip();
	}

	/**
	 * Lower-cases the first character and the rest of a leading run of capitals, leaving the
	 * capital that starts the next word: "URLParser" gives "urlParser", "URL" gives "url" and
	 * "Foo" gives "foo".
	 */
	public static String decapitalize(String s) {
		final StringBuilder b = new StringBuilder();
		boolean regularChars = false;
		final int len = s.length();

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if (Character.isUpperCase(ch)
					&& (i == 0
							|| (i == len - 1 && !regularChars)
							|| (i < len - 1 && !regularChars && !Character.isLowerCase(s.charAt(i + 1))))) {
				b.append(Character.toLowerCase(ch));
			} else {
				regularChars = true;
				b.append(ch);
			}
		}
		return b.toString();
	}

	public static int countChar(char ch, String input) {
		int count = 0;
		int pos = -1;
		while ((pos = input.indexOf(ch, pos + 1)) > -1) count++;
		return count;
	}

	/**
	 * Compares the numeric parts pairwise, stopping at the first difference; when the shorter list
	 * runs out the result is true, so "1.2" counts as at least "1.2.5".
	 */
	public static boolean isVersionAtLeast(@NotNull String version, @NotNull String minRequiredVer) {
		List<Integer> minVerParts = parseVersionParts(minRequiredVer);
		List<Integer> verParts = parseVersionParts(version);

		try {
			for (int i = 0; i < Math.min(minVerParts.size(), verParts.size()); ++i) {
				int minVerPart = minVerParts.get(i);
				int verPart = verParts.get(i);
				if (verPart < minVerPart) {
					return false;
				} else if (verPart > minVerPart) {
					return true;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	private static List<Integer> parseVersionParts(@NotNull String version) throws NumberFormatException {
		String[] parts = stripVersionSuffix(version).split("\\.");
		List<Integer> ver = new ArrayList<>();
		for (String part : parts) {
			ver.add(Integer.parseInt(part));
		}
		return ver;
	}

	/**
	 * Cuts at the first '_' and then at the first '-', but only past index 0: "11.0.2_8-ea" gives
	 * "11.0.2".
	 */
	@NotNull
	private static String stripVersionSuffix(@NotNull String version) {
		if (version.indexOf('_') > 0) {
			version = version.substring(0, version.indexOf('_'));
		}
		if (version.indexOf('-') > 0) {
			version = version.substring(0, version.indexOf('-'));
		}
		return version;
	}

	/**
	 * Either value blank after trimming counts as compatible; otherwise version must be at least
	 * minimumVersion.
	 */
	public static boolean isVersionCompatible(String minimumVersion, String version) {
		minimumVersion = minimumVersion.trim();
		version = version.trim();

		if (minimumVersion.isEmpty() || version.isEmpty()) {
			return true;
		}

		return isVersionAtLeast(version, minimumVersion);
	}

	/**
	 * Characters are compared after upper-casing both; a negative startPos acts like 0 because
	 * regionMatchesIgnoreCase rejects negative starts.
	 */
	public static int indexOfIgnoreCase(final String str, final String search, int startPos) {
		for (int i = startPos; i < str.length(); i++) {
			if (regionMatchesIgnoreCase(str, search, i)) return i;
		}
		return -1;
	}
	public static int indexOfIgnoreCase(final String str, final String search) {
		return indexOfIgnoreCase(str, search, 0);
	}

	public static boolean regionMatchesIgnoreCase(String str, String search, int start) {
		if (start < 0 || start + search.length() > str.length()) return false;
		for (int i = 0; i < search.length(); i++) {
			if (Character.toUpperCase(str.charAt(start + i)) != Character.toUpperCase(search.charAt(i))) return false;
		}
		return true;
	}

	public static boolean startsWithIgnoreCase(String str, String search) {
		return TextUtils.regionMatchesIgnoreCase(str, search, 0);
	}

	public static String withArticle(String name) {
		return articleFor(name) + " " + name;
	}
	/**
	 * Picks "an" by the first letter, not the sound, so "hour" and "user" both get "an"; name must
	 * not be empty, as charAt(0) is read.
	 */
	public static String articleFor(String name) {
		final char c = name.toLowerCase().charAt(0);
		return "a" + ((c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u' || c == 'h')? "n" : "");
	}

	public static boolean equalsNullSafe(String text1, String text2) {
		if (text1 == null || text2 == null) {
			return text1 == null && text2 == null;
		}
		return text1.equals(text2);
	}

	public static String stackTraceToString(Throwable err) {
		final StringWriter out = new StringWriter();
		err.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/**
	 * Pads on the left up to minimalWidth and also cuts longer text to its first minimalWidth
	 * characters: ("7", '0', 3) gives "007", ("12345", '0', 3) gives "123".
	 */
	public static String padLeft(String text, char pad, int minimalWidth) {
		final StringBuilder b = new StringBuilder(minimalWidth);
		b.repeat(String.valueOf(pad), Math.max(0, minimalWidth - text.length()));
		b.append(text, 0, Math.min(minimalWidth, text.length()));
		return b.toString();
	}

	public static boolean objectsEqual(Object a, Object b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * A cut result is exactly maxLen characters long, three of them dots: ("abcdefgh", 6) gives
	 * "abc..."; maxLen must be at least 3 for the substring end to be valid.
	 */
	public static String truncateWithEllipsis(String text, int maxLen) {
		if (text.length() > maxLen) {
			return text.substring(0, maxLen - 3) + "...";
		}
		return text;
	}

	public static String truncateToWidth(String text, final int maxWidth, FontMetrics fontMetrics) {
		if (text == null || text.isEmpty()) {
			return "";
		}

		// The width of "..." is reserved first and character widths are summed until the next one
		// would overflow; if the dots alone leave no room, only "..." is returned.
		if (fontMetrics.stringWidth(text) > maxWidth) {
			final String ellipsis = "...";
			final int maxTextWidth = maxWidth - fontMetrics.stringWidth(ellipsis);
			if (maxTextWidth <= 0) {
				return ellipsis;
			}

			int width = 0;
			for (int i = 0; i < text.length(); i++) {
				width += fontMetrics.charWidth(text.charAt(i));
				if (width > maxTextWidth) {
					text = text.substring(0, i);
					break;
				}
			}
			return text + ellipsis;
		} else {
			return text;
		}
	}

	/**
	 * Goes through BigDecimal, so NaN or infinity throw NumberFormatException; Locale.US fixes the
	 * decimal point as '.'.
	 */
	public static String formatSignificant(double n, int nDigits) {
		return String.format(Locale.US, "%." + nDigits + "G", new BigDecimal(n));
	}

	/**
	 * Each of these characters becomes '_' in sanitizeFileName: "a:b/c.txt" gives "a_b_c.txt", or
	 * "a_b_c_txt" with replaceDots.
	 */
	private static final String INVALID_FILE_CHARS = ":*?\"<>|/\\";
	public static String sanitizeFileName(String filename, boolean replaceDots, boolean repSpaces) {
		for (int i = 0; i < INVALID_FILE_CHARS.length(); i++) {
			filename = filename.replace(INVALID_FILE_CHARS.charAt(i), '_');
		}
		if (replaceDots) {
			filename = filename.replace('.', '_');
		}
		if (repSpaces) {
			filename = filename.replace(' ', '_');
		}
		return filename;
	}

	public static String reverse(String s) {
		return new StringBuilder(s).reverse().toString();
	}

	/**
	 * Only a newline or tab without a backslash just before it is turned into the two characters
	 * backslash-n or backslash-t.
	 */
	@NotNull
	public static String escapeControlChars(@NotNull String in) {
		return in.replaceAll("(?<!\\\\)\n", "\\\\n")
				.replaceAll("(?<!\\\\)\t", "\\\\t");
	}

	/**
	 * Turns every backslash-n and backslash-t back into a newline or tab, including ones that were
	 * in the text before escaping.
	 */
	@NotNull
	public static String unescapeControlChars(@NotNull String in) {
		return in.replaceAll("\\\\n", "\n")
				.replaceAll("\\\\t", "\t");
	}

	/**
	 * Deletes each underscore and upper-cases the character that moves into its place: "max_value"
	 * gives "maxValue"; a trailing underscore is just dropped, and "a__b" keeps one underscore as
	 * "a_b".
	 */
	public static String underscoreToCamel(String text) {
		StringBuilder b = new StringBuilder(text);
		for (int i = 0; i < b.length(); i++) {
			if (b.charAt(i) == '_') {
				b.deleteCharAt(i);
				if (i < b.length()) {
					b.replace(i, i + 1, String.valueOf(Character.toUpperCase(b.charAt(i))));
				}
			}
		}
		return b.toString();
	}

	/**
	 * Checks character classes only, so keywords such as "class" pass.
	 */
	public static boolean isJavaIdentifier(String name) {
		if (name == null || name.isEmpty()) return false;
		if (!Character.isJavaIdentifierStart(name.charAt(0))) return false;
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) return false;
		}
		return true;
	}

	/**
	 * Upper-cases the first character only: "foo bar" gives "Foo bar". Null and "" are returned as
	 * they are.
	 */
	public static String capitalize(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Wraps the text in double quotes, without escaping.
	 */
	public static String quote(String s) {
		return "\"" + s + "\"";
	}

	/**
	 * Splits a command line into arguments and appends them to args. Arguments are separated by
	 * white space; double or single quotes group text with spaces into one argument and are
	 * removed, and a backslash before a quote or a space keeps that character as it is. "a \"b c\" d" gives a, b c, d.
	 */
	public static void splitArguments(List<String> args, String commandLine) {
		if (commandLine == null) {
			return;
		}
		StringBuilder current = new StringBuilder();
		// Tracked apart from current so that an empty pair of quotes still yields an empty
		// argument: "a '' b" gives a, an empty string and b.
		boolean inArgument = false;
		char quote = 0;
		for (int i = 0; i < commandLine.length(); i++) {
			char c = commandLine.charAt(i);
			// Inside single quotes a backslash is an ordinary character; elsewhere a backslash
			// before any other character stays too, so "C:\dir" is unchanged.
			if (c == '\\' && i + 1 < commandLine.length() && quote != '\'') {
				char next = commandLine.charAt(i + 1);
				if (next == '"' || next == '\'' || Character.isWhitespace(next)) {
					current.append(next);
					inArgument = true;
					i++;
					continue;
				}
			}
			// Within quotes, white space and the other kind of quote are taken literally.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					current.append(c);
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
				inArgument = true;
			} else if (Character.isWhitespace(c)) {
				if (inArgument) {
					args.add(current.toString());
					current.setLength(0);
					inArgument = false;
				}
			} else {
				current.append(c);
				inArgument = true;
			}
		}
		if (inArgument) {
			args.add(current.toString());
		}
	}

	/**
	 * The path of file, cut in the middle to at most maxLength characters: the start and the end
	 * stay, and "..." stands for the left-out part. A null file gives "".
	 */
	public static String shortenPath(File file, int maxLength) {
		if (file == null) {
			return "";
		}
		String path = file.getPath();
		// Limits under 5 return the whole path unshortened.
		if (path.length() <= maxLength || maxLength < 5) {
			return path;
		}
		// Three characters go to the dots; the tail gets the extra one when the rest is odd, so
		// maxLength 10 keeps 3 at the start and 4 at the end.
		int keep = maxLength - 3;
		int head = keep / 2;
		int tail = keep - head;
		return path.substring(0, head) + "..." + path.substring(path.length() - tail);
	}
}
