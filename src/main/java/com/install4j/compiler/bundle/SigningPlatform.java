package com.install4j.compiler.bundle;

/**
 * The platforms whose media are code signed, each with its own signing key store and its own
 * option for the key store password.
 */
public enum SigningPlatform {
    WINDOWS("Windows", "--win-keystore-password", "winKeystorePassword"),
    MACOS("macOS", "--mac-keystore-password", "macKeystorePassword");

    private final String displayName;
    private final String commandLineOption;
    private final String buildToolProperty;

    SigningPlatform(String displayName, String commandLineOption, String buildToolProperty) {
        this.displayName = displayName;
        this.commandLineOption = commandLineOption;
        this.buildToolProperty = buildToolProperty;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The option of the command-line compiler that passes the key store password.
     */
    public String getCommandLineOption() {
        return commandLineOption;
    }

    /**
     * The property of the Gradle task, Maven plugin and Ant task that passes the key store
     * password.
     */
    public String getBuildToolProperty() {
        return buildToolProperty;
    }
}
