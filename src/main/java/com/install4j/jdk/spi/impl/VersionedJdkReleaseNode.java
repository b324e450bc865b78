package com.install4j.jdk.spi.impl;

import com.install4j.jdk.spi.JdkReleaseNode;

import org.jetbrains.annotations.Nullable;

/**
 * A release that knows the Java version of its JDK, for example "17.0.9".
 */
public interface VersionedJdkReleaseNode extends JdkReleaseNode {
    @Nullable
    String getJavaVersion();
}
