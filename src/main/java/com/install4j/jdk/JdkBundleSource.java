package com.install4j.jdk;

import org.jetbrains.annotations.NotNull;

/**
 * Names a JDK to bundle: the provider that supplies it and the release in that provider's
 * namespace. A release ending in "/latest" stands for the newest release of a category.
 */
public interface JdkBundleSource {
    @NotNull
    String getJdkProviderId();

    @NotNull
    String getRelease();
}
