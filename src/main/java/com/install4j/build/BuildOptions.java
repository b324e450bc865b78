/*
 * Holds an enabled flag for a ProjectFrame; the flag starts from ConfigDefaults' isPrintIds
 * setting and can then be changed through the setter.
 */
package com.install4j.build;

import com.install4j.config.ConfigDefaults;

public class BuildOptions {
    private boolean enabled;
    private ProjectFrame project;

    public BuildOptions(ProjectFrame project) {
        this.project = project;
        enabled = ConfigDefaults.getInstance().isPrintIds();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ProjectFrame getProject() {
        return project;
    }
}
