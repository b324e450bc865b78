package com.welneria.codeeditor.script;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * A library on the class path of scripts: a JAR file and, if there is one, the JAR with its
 * sources, from which documentation is read.
 */
public record LibraryEntry(File file, @Nullable File sourceFile) {

    public File getFile() {
        return file;
    }

    @Nullable
    public File getSourceFile() {
        return sourceFile;
    }
}
