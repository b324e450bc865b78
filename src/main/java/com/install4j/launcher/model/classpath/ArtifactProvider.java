package com.install4j.launcher.model.classpath;

import com.welneria.internal.classpath.ClassPath;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ProjectNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the configured class path or module path entries of a launcher into a class path that
 * can be searched, for example for classes with a main method. The caller closes the result.
 */
public interface ArtifactProvider {
    @NotNull
    ClassPath select(@NotNull ArtifactMode artifactMode, @NotNull List<? extends ProjectNode> entries);
}
