package com.install4j.compiler;

import com.install4j.config.media.Config;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.runtime.installer.MediaPlatformType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What a build does: build the media files, only go through the steps without writing them, build
 * and start an installer for testing, or only build the launchers.
 */
public enum BuildMode {
    BUILD(CompilerMessages.message("buildMode.build", "Build")),
    DRY_RUN(CompilerMessages.message("buildMode.dryRun", "Dry run")),
    TEST_INSTALLER(CompilerMessages.message("buildMode.testInstaller", "Test installer build")),
    LAUNCHERS_ONLY(CompilerMessages.message("buildMode.launchersOnly", "Launcher build"));

    private final String label;

    BuildMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The installer media files that run on the current platform, as a test installer build needs
     * them, or null if there are none.
     */
    @Nullable
    public static List<Config> filterForCurrentPlatform(List<Config> mediaFiles) {
        List<Config> result = new ArrayList<>();
        MediaPlatformType currentPlatform = MediaPlatformType.getCurrent();
        for (Config mediaFile : mediaFiles) {
            if (mediaFile instanceof MacosMediaBase && mediaFile.getPlatform() == currentPlatform) {
                result.add(mediaFile);
            }
        }
        return result.isEmpty() ? null : result;
    }

    @Override
    public String toString() {
        return label;
    }
}
