package com.install4j.compiler.bundle;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The launchers a media compiler builds, as filtered for its media file.
 */
public class LauncherTargets {
    private final AbstractInstallerCompiler compiler;
    private final List<Launcher> launchers;

    public LauncherTargets(@NotNull AbstractInstallerCompiler compiler, @NotNull List<Launcher> launchers) {
        this.compiler = compiler;
        this.launchers = new ArrayList<>(launchers);
    }
}
