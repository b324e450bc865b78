package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

public class DirectoryEntry2 extends BaseFileEntry {
    public static final String ELEMENT_NAME = "dirEntry";

    public DirectoryEntry2(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }
}
