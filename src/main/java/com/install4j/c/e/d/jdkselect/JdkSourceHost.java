package com.install4j.c.e.d.jdkselect;

import com.install4j.config.Install4JConfig;
import com.install4j.jdk.JdkBundleSource;
import com.install4j.launcher2.ConfigListener;

/**
 * What the module selector and its entry dialog work against: the project file, and the JDK whose
 * modules are offered for selection.
 */
public interface JdkSourceHost extends ConfigListener {

    /**
     * The JDK whose modules are listed. By default this is the JDK configured for the project.
     */
    default JdkBundleSource getJdkSourceConfig() {
        return ((Install4JConfig) getBaseConfig()).getGeneralConfig().getJreBundles();
    }
}
