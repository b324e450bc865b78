/*
 * A file chooser filter for names ending in EXTENSION, shown under a localized description of
 * project files.
 */
package com.install4j.build;

import com.install4j.runtime.filechooser.MultiFileFilter;

public class Install4jFileFilter extends MultiFileFilter {
    public final static String EXTENSION = ".install4j";

    public Install4jFileFilter() {
        super(EXTENSION, Messages2.message("fileFilter.install4jProjects", "install4j projects"));
    }
}
