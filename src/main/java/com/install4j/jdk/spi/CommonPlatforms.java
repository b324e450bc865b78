package com.install4j.jdk.spi;

/**
 * Platform IDs as JDK providers name them: operating system and architecture joined by a dash.
 */
public final class CommonPlatforms {
    public static final String LINUX_AMD64 = "linux-amd64";
    public static final String LINUX_X86 = "linux-x86";
    public static final String LINUX_AARCH64 = "linux-aarch64";
    public static final String MACOS_AMD64 = "macos-amd64";
    public static final String MACOS_AARCH64 = "macos-aarch64";
    public static final String WINDOWS_AMD64 = "windows-amd64";
    public static final String WINDOWS_X86 = "windows-x86";
    public static final String WINDOWS_AARCH64 = "windows-aarch64";

    private CommonPlatforms() {
    }
}
