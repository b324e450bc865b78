package com.install4j.compiler.bundle;

import com.install4j.config.launcher.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;

/**
 * Supplies a file of its own for some launchers of a media file, which the compiler puts into the
 * launcher directory.
 */
public interface CustomFileProvider {
    boolean providesLauncher(@NotNull Launcher launcher);

    /**
     * The file for the launcher, or null if there is none after all.
     */
    @Nullable
    File getLauncherFile(@NotNull Launcher launcher) throws IOException;
}
