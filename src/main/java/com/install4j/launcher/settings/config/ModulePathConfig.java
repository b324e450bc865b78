package com.install4j.launcher.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.ClasspathContainer;

import java.util.List;

/**
 * Module path of a launcher: archives and directories, in order.
 */
@XsdComplexType
public class ModulePathConfig extends ClasspathContainer {
    public static final String ELEMENT_NAME = "modulePath";

    public ModulePathConfig(ProjectFile projectFile) {
        super(projectFile);
    }

    @Override
    protected String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * The entries, with compiler variables expanded into archive entries if asked.
     */
    public List<ProjectNode> getEntries(boolean expand) {
        return getExpandedChildren(expand);
    }
}
