/*
 * Offers one ApplicationConfig as a non-flat application template. Its screens are collected in
 * addProjects and its startup action configs in addSubProjects, both through
 * ConfigListUtil.collectBeans into the caller's list with the given project file.
 */
package com.install4j.c.e.e.c.template;

import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ConfigListUtil;
import com.install4j.config.application.template.ApplicationTemplate;
import com.install4j.launcher2.ProjectFile;

import java.util.ArrayList;

public class ProjectTreeLoader extends ApplicationTemplate {
    private ApplicationConfig project;

    public ProjectTreeLoader(ApplicationConfig project) {
        // The project is fixed here; TemplateEntry builds one loader per template config.
        this.project = project;
    }

    @Override
    protected boolean isFlat() {
        return false;
    }

    @Override
    protected void addProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile) {
        ConfigListUtil.collectBeans(project.getScreens(), beans, projectFile);
    }

    @Override
    protected void addSubProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile) {
        ConfigListUtil.collectBeans(project.getStartup().getActionConfigs(), beans, projectFile);
    }
}
