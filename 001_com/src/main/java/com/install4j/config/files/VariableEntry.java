package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

public class VariableEntry extends BaseFileEntry {
    public static final String ELEMENT_NAME = "variableEntry";

    public VariableEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }
}
