package com.install4j.jdk.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A concrete JDK release with its download for each platform it supports.
 */
public interface JdkReleaseNode extends JdkNode {
    /**
     * The key that is stored in the project as the release.
     */
    @NotNull
    String getConfigKey();

    @NotNull
    List<String> getPlatforms();

    @Nullable
    String getDownloadUrl(@NotNull String platform);

    @Nullable
    String getFileName(@NotNull String platform);

    /**
     * The URL of a separate jmods archive, or null if the JDK archive contains the jmods.
     */
    @Nullable
    default String getJmodsUrl(@NotNull String platform) {
        return null;
    }
}
