package com.install4j.launcher2;

import com.install4j.config.i.TargetPlatform;

/**
 * Supplies the parent settings of a launcher configuration together with the project-wide
 * defaults that a launcher falls back to.
 */
public interface ParentSettingsProvider {

    ParentSettings getParentSettings();

    String getDefaultIconFile(boolean replaceVars);

    String getDefaultEntitlementsFile(boolean replaceVars);

    TargetPlatform getDefaultTarget();

    boolean isDefaultAotCacheInArchives();

    boolean isUseStandardBootstrap();
}
