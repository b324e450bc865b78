package com.install4j.c.e.e.c.template;

import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.template.ApplicationTemplate;

/**
 * One selectable template. It holds either an explicit loader and path, or one derived from an
 * application configuration.
 */
public class TemplateEntry {
    private String name;
    private ApplicationTemplate loader;
    private String path;
    private ApplicationConfig project;

    public TemplateEntry(String name, ApplicationTemplate loader, String path) {
        this.name = name;
        this.loader = loader;
        this.path = path;
    }

    /**
     * The loader wraps the configuration, and its description is shown as the path.
     */
    public TemplateEntry(String name, ApplicationConfig project) {
        this.name = name;
        this.project = project;
        loader = new ProjectTreeLoader(project);
        path = project.getComment();
    }

    public String getName() {
        return name;
    }

    public ApplicationTemplate getLoader() {
        return loader;
    }

    public String getPath() {
        return path;
    }

    /**
     * Can be null in case of the "Empty custom application" entry
     * @return the project or null if it is the empty node
     */
    public ApplicationConfig getProject() {
        return project;
    }
}
