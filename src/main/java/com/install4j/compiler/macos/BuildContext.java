package com.install4j.compiler.macos;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.launcher.BuildLogger;

import java.io.File;

/**
 * What the macOS bundling and signing code needs from the media compiler that builds a macOS media
 * file. The macOS media compilers implement it; the media compiler notarizes the output of those
 * that ask for it once all media files are written.
 */
public interface BuildContext {

    AbstractInstallerCompiler getCompiler();

    MediaCompiler getMediaCompiler();

    MacosCommonSettings getMacosSettings();

    BuildLogger getLogger();

    /**
     * The temporary directory of this media file, for generated files.
     */
    File getOutputDir();

    boolean isNotarize();
}
