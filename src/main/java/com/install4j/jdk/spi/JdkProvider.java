package com.install4j.jdk.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * A source of JDK releases.
 */
public interface JdkProvider {
    @NotNull
    String getId();

    @NotNull
    default String getDisplayName() {
        return getId();
    }

    /**
     * The top-level nodes of the release tree.
     */
    @NotNull
    Collection<JdkNode> getReleases();

    @Nullable
    JdkReleaseNode getByConfigKey(@NotNull String configKey);

    /**
     * The newest release of the category that is available for all required platforms.
     */
    @Nullable
    JdkReleaseNode getLatestByCategoryKey(@NotNull String categoryKey, @NotNull Collection<String> requiredPlatforms);

    @Nullable
    List<String> getPlatformsByCategoryKey(@NotNull String categoryKey);

    /**
     * Strips the top directory that the provider's archives put around the Java home.
     */
    @NotNull
    File removeArchivePrefix(@NotNull File relativeFile, @NotNull String release, @NotNull String platform);
}
