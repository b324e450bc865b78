package com.install4j.jdk;

import org.gjt.jclasslib.structures.ClassFile;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads module descriptors of JDK modules.
 */
public final class ModuleInfoReader {
    private ModuleInfoReader() {
    }

    /**
     * The modules that the module-info class requires.
     */
    @NotNull
    public static List<String> fromClassFile(@NotNull ClassFile moduleInfo) {
        return new ArrayList<>(moduleInfo.getRequiredModules());
    }
}
