/*
 * Chooses how file and path separators inside a variable value are rewritten: not at all, for the
 * machine running the build, or for the platform of a target media file. Each constant implements
 * convertSeparators, and the two converting ones delegate to the static convertSeparators with a
 * pair of target characters. That method hands convertTokens to
 * StringUtil.transformOutsideVariables. convertTokens scans the text once, turning '/' and '\'
 * into the file separator and ':' and ';' into the path separator. isPathStart and
 * isPrecededByScheme keep drive-letter colons and URL schemes intact.
 */
package com.install4j.config.i;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.text.ListFormatter;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;
import com.install4j.runtime.installer.MediaPlatformType;
import com.install4j.runtime.util.StringUtil;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum SeparatorConversion implements XMLEnum {
    /**
     * Returns the value untouched for any platform; stored in XML as "none".
     */
    NONE(ConfigMessages.formatMessage("separator.conversion.leave.as.is", "Leave as is", new Object[0]), "none") {
        @Override
        public String convertSeparators(@NotNull String value, @Nullable MediaPlatformType platformType) {
            return value;
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    },
    @XsdDoc("Convert path/file separators for the build platform (the machine running install4jc).")
    BUILD_PLATFORM(ConfigMessages.formatMessage("separator.conversion.build.platform", "Convert for build platform", new Object[0]), "build") {
        @Override
        public String convertSeparators(@NotNull String value, @Nullable MediaPlatformType platformType) {
            // The platformType argument is ignored, and the separators come from the JVM doing the
            // conversion, for example '\' and ';' on Windows.
            return convertSeparators(value, File.separatorChar, File.pathSeparatorChar);
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    },
    @XsdDoc("Convert separators for each target media's platform when the variable is expanded at install time.")
    TARGET_PLATFORM(ConfigMessages.formatMessage("separator.conversion.target.platform", "Convert for target platform", new Object[0]), "target") {
        @Override
        public String convertSeparators(@NotNull String value, @Nullable MediaPlatformType platformType) {
            // Without a media platform there is nothing to target, so the value comes back
            // unchanged, as the help text says.
            if (platformType == null) {
                return value;
            } else {
                return convertSeparators(value, platformType.getFileSeparatorChar(), platformType.getPathSeparatorChar());
            }
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    };

    @NotNull
    public static String convertSeparators(@NotNull String str, char targetFileSeparator, char targetPathSeparator) {
        return StringUtil.transformOutsideVariables(str, string -> convertTokens(string, targetFileSeparator, targetPathSeparator));
    }

    private static String convertTokens(String value, char targetFileSeparator, char targetPathSeparator) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (pos < value.length()) {
            char ch = value.charAt(pos);
            if (ch == ':' && isPathStart(value, pos)) {
                sb.append(ch);
                pos++;
                // a one-letter prefix is a drive letter; a longer prefix starts a URL that is copied as is
                if (isPrecededByScheme(value, pos - 1)) {
                    continue;
                }

                // Copies the URL body as is until a ';' or another colon that starts a path, so
                // the next list entry is converted normally again.
                while (pos < value.length() && value.charAt(pos) != ';' && !(value.charAt(pos) == ':' && isPathStart(value, pos))) {
                    sb.append(value.charAt(pos));
                    pos++;
                }
                continue;
            }

            if (ch == '/' || ch == '\\') {
                sb.append(targetFileSeparator);
                pos++;
            } else if (ch == ':' || ch == ';') {
                sb.append(targetPathSeparator);
                pos++;
            } else {
                sb.append(ch);
                pos++;
            }
        }
        return sb.toString();
    }

    /**
     * A colon starts a path only if a slash or backslash follows it and a run of scheme characters
     * beginning with a letter precedes it. That run must stand at the start or after ':', ';' or
     * whitespace. So in "/usr/lib:/opt" the colon is no path start, because 'lib' follows a '/',
     * and it becomes a path separator.
     */
    private static boolean isPathStart(String value, int pos) {
        if (pos + 1 >= value.length() || (value.charAt(pos + 1) != '/' && value.charAt(pos + 1) != '\\')) {
            return false;
        }

        int startPos = pos - 1;
        while (startPos >= 0 && isSchemeChar(value.charAt(startPos))) startPos--;

        if (pos - 1 - startPos != 0 && Character.isLetter(value.charAt(startPos + 1))) {
            return startPos < 0 || value.charAt(startPos) == ':' || value.charAt(startPos) == ';' || Character.isWhitespace(value.charAt(startPos));
        }

        return false;
    }

    /**
     * True only when exactly one scheme character sits before the colon at pos, as 'C' in "C:\x";
     * "ftp:" gives false.
     */
    private static boolean isPrecededByScheme(String value, int pos) {
        int startPos = pos - 1;
        while (startPos >= 0 && isSchemeChar(value.charAt(startPos))) startPos--;
        return pos - 1 - startPos == 1;
    }

    private static boolean isSchemeChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '+' || ch == '-' || ch == '.';
    }

    public static final String title = ConfigMessages.formatMessage("separator.conversion.title", "Separators", new Object[0]);

    /**
     * Formatted once during class initialisation, after all constants exist. It uses the four
     * separator variable names joined with an OR conjunction and the display name of
     * TARGET_PLATFORM.
     */
    @NonLocalized
    public static final String help = ConfigMessages.buildHtmlMessage("separator.conversion.help", "File and path separators can optionally be converted for the <b>build platform</b> where the compiler is running, or, if the compiler variable is used " +
            "in a media file-specific context, for the <b>target platform</b> of the media file. In this way you do not have to repeatedly use the compiler variables {0,comment:separator variable list}.<p>" +
            "You can use <b>either Unix-style</b> (''/'' and '':'') <b>or Windows-style</b> (''\\'' and '';'') file and path separators in the value, both styles are " +
            "converted in the same way" + "</p><p>" + "If \"{1,comment:target platform label}\" is selected and the variable is not used in a media file-specific context, no conversion will be performed.</p>")
            .format(ListFormatter.join(List.of("sys.fileSeparator", "sys.pathlistSeparator", "sys.mediaFileSeparator", "sys.mediaPathlistSeparator"), ListFormatter.Conjunction.OR), TARGET_PLATFORM.toString());

    private final String displayName;
    private final String xmlValue;

    SeparatorConversion(
            @Nls String displayName,
            String xmlValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
    }

    public abstract String convertSeparators(@NotNull String value, @Nullable MediaPlatformType platformType);

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public SeparatorConversion[] getValues() {
        return SeparatorConversion.values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
