package com.install4j.jdk;

import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.JreBundle;
import com.install4j.launcher2.ProjectNode;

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

    /**
     * The module entries that apply to a media file's JRE bundle: those configured for all bundles
     * of the project, followed by the platform-specific ones of the media file.
     */
    @NotNull
    public static List<ProjectNode> getDefaultModules(@NotNull JreBundle mediaBundle, @NotNull Install4JConfig project) {
        List<ProjectNode> modules = new ArrayList<>(project.getGeneralConfig().getJreBundles().getModules().getModules());
        modules.addAll(mediaBundle.getModules().getModules());
        return modules;
    }
}
