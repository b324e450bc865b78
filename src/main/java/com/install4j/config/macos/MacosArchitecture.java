/*
 * Enumerates the CPU targets for generated macOS binaries, each with a display label, XML token,
 * architecture name, file suffix and help HTML. fromName maps an architecture name back to a
 * constant, and getPrefixedName builds a platform-qualified name. The XMLEnum and KeyProvider
 * methods expose the token, the constant set and the help text.
 */
package com.install4j.config.macos;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public enum MacosArchitecture implements XMLEnum, KeyProvider {
    /**
     * Constructor arguments: display name, XML token, architecture name, suffix, help text. XML
     * token and architecture name are equal for all three constants, but the suffix is its own
     * value and is not derived from the architecture name.
     */
    AARCH64(ConfigMessages.formatMessage("macos.architecture.aarch64", "ARM binaries", new Object[0]), "aarch64", "aarch64", ".arm64", ConfigMessages.htmlMessage("macos.architecture.aarch64.help", "The generated binaries will only run on Apple silicon processors.")),
    AMD64(ConfigMessages.formatMessage("macos.architecture.amd64", "Intel binaries", new Object[0]), "amd64", "amd64", ".x86_64", ConfigMessages.htmlMessage("macos.architecture.amd64.help", "The generated binaries will run natively on Intel processors, on Apple silicon they require Rosetta translation. Rosetta is not automatically restored after upgrading to macOS 27 and Intel binaries will no longer run on macOS 28 or later.")),
    /**
     * UNIVERSAL has an empty suffix, so appending getSuffix to a name leaves it unchanged for
     * universal builds.
     */
    @XsdDoc("Universal binary running natively on both ARM64 and Intel x64 processors.")
    UNIVERSAL(ConfigMessages.formatMessage("macos.architecture.universal", "Universal binaries", new Object[0]), "universal", "universal", "", ConfigMessages.htmlMessage("macos.architecture.universal.help", "The generated binaries will run natively on Apple silicon as well as on Intel processors."));

    /**
     * Shared default constant; it points at AARCH64.
     */
    public static final MacosArchitecture DEFAULT = AARCH64;

    /**
     * Scans the constants in declaration order, comparing getArchName with equals, and returns
     * null when nothing matches. For example, "amd64" gives AMD64, while "x86_64" or a null name
     * gives null.
     */
    @Nullable
    public static MacosArchitecture fromName(String name) {
        for (MacosArchitecture architecture : MacosArchitecture.values()) {
            if (architecture.getArchName().equals(name)) {
                return architecture;
            }
        }
        return null;
    }

    private final String xmlValue;
    private final String displayName;
    private final String archName;
    private final String suffix;
    @NonLocalized
    private final String helpText;

    MacosArchitecture(@Nls String displayName, String xmlValue, String archName, String suffix, @NonLocalized String helpText) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
        this.archName = archName;
        this.suffix = suffix;
        this.helpText = helpText;
    }

    public String getArchName() {
        return archName;
    }

    /**
     * Always the fixed prefix plus archName; for example, AMD64 gives "macos-amd64".
     */
    public String getPrefixedName() {
        return "macos-" + archName;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public MacosArchitecture[] getValues() {
        return values();
    }

    @Override
    public String getKey() {
        return helpText;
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
