package com.install4j.jdk;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * A JDK on this machine that a JRE bundle is made from. It is not looked up through a provider:
 * its vendor and Java version are read from the release file of the Java home, and its modules
 * from the Java home itself.
 */
public class JdkBundleTask implements JdkBundleSource {
    private final File javaHome;

    public JdkBundleTask(@NotNull File javaHome) {
        this.javaHome = javaHome;
    }

    /**
     * The Java home of the JDK.
     */
    @NotNull
    public File getBundleFile() {
        return javaHome;
    }

    @NotNull
    @Override
    public String getJdkProviderId() {
        return JdkBundleUtil.getVendor(javaHome);
    }

    @NotNull
    @Override
    public String getRelease() {
        return JdkBundleUtil.getVersion(javaHome);
    }
}
