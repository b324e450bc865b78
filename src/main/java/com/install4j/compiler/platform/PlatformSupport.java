package com.install4j.compiler.platform;

import com.install4j.compiler.MediaCompiler;
import com.install4j.config.media.Config;
import com.install4j.runtime.installer.MediaPlatformType;

/**
 * Questions about the target platforms of a build.
 */
public final class PlatformSupport {
    private PlatformSupport() {
    }

    /**
     * Whether the build creates a media file for macOS.
     */
    public static boolean isMacosIncluded(MediaCompiler compiler) {
        for (Config mediaFile : compiler.getBuildMediaFiles()) {
            if (mediaFile.getPlatform() == MediaPlatformType.MACOS) {
                return true;
            }
        }
        return false;
    }
}
