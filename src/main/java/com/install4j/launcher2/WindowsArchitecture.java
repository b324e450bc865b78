/*
 * Lists the three Windows targets, each with a localized display name, an architecture name, two
 * suffixes and an XML value. getPlatformName prefixes "windows-" to the architecture name, so
 * ARM64 gives "windows-aarch64".
 */
package com.install4j.launcher2;

import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

public enum WindowsArchitecture implements XMLEnum {
    X86_32(com.install4j.launcher.Messages2.message("windows.architecture.x86.32", "32-bit x86 executables"), "x86", "", "", "32"),
    X86_64(com.install4j.launcher.Messages2.message("windows.architecture.x86.64", "64-bit x86 executables"), "amd64", ".64", "", "64"),
    ARM64(com.install4j.launcher.Messages2.message("windows.architecture.arm64", "arm64 executables"), "aarch64", ".arm64", ".arm64", "arm64");

    /**
     * These equal the suffix values of X86_64 and ARM64.
     */
    public final static String X64_SUFFIX = ".64";
    public final static String ARM64_SUFFIX = ".arm64";

    private final String displayName;
    private final String suffix;
    private final String xmlValue;
    private final String archName;
    private final String folderSuffix;

    /**
     * Arguments arrive as display name, architecture name, suffix, folder suffix, XML value. For
     * example, X86_64 has suffix ".64" but an empty folder suffix, while X86_32 has both suffixes
     * empty.
     */
    WindowsArchitecture(@Nls String displayName, String archName, String suffix, String folderSuffix, String xmlValue) {
        this.displayName = displayName;
        this.archName = archName;
        this.suffix = suffix;
        this.folderSuffix = folderSuffix;
        this.xmlValue = xmlValue;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Returns every constant, in declaration order.
     */
    public WindowsArchitecture[] getValues() {
        return WindowsArchitecture.values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getArchName() {
        return archName;
    }

    public String getPlatformName() {
        return "windows-" + getArchName();
    }

    public String getFolderSuffix() {
        return folderSuffix;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
