package com.install4j.config.jrebundle;

import com.install4j.launcher2.ProjectFile;

/**
 * The JRE bundle settings of an installer media file. Unlike a plain JRE bundle config, it
 * starts with Pack200 compression of the bundled JRE switched on.
 */
public class DefaultJreBundleConfig extends JreBundleConfig {

    public DefaultJreBundleConfig(ProjectFile projectFile) {
        super(projectFile);
    }

    @Override
    protected boolean createModuleSelection() {
        return true;
    }
}
