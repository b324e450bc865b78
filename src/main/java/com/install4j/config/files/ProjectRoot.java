/*
 * Extends Root with the Install4JConfig project it belongs to, which is set at construction and
 * can only be read afterwards.
 */
package com.install4j.config.files;

import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;

public class ProjectRoot extends Root {
    private Install4JConfig project;

    public ProjectRoot(ProjectFile parent, String defaultRootName, Install4JConfig project) {
        super(parent, defaultRootName);
        this.project = project;
    }

    public Install4JConfig getProject() {
        return project;
    }
}
