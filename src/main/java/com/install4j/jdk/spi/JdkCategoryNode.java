package com.install4j.jdk.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A group of releases, for example all releases of one major Java version.
 */
public interface JdkCategoryNode extends JdkNode {
    /**
     * The key that "key/latest" release strings refer to, or null if the latest release of this
     * category cannot be selected.
     */
    @Nullable
    String getCategoryKey();

    @NotNull
    Collection<JdkNode> getChildren();
}
