package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

public class FileEntry extends BaseFileEntry {
    public static final String ELEMENT_NAME = "fileEntry";

    public FileEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }
}
