/*
 * Adapts the shared media compiler to the BuildContext that the macOS builders use, so one object
 * serves both roles. It returns itself as the compiler, its owner as the macOS settings and its
 * output file as the output directory.
 */
package com.install4j.compiler.macos;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.AbstractMediaCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.config.macos.MacosInstallerMedia;
import com.install4j.config.media.Config;

import java.io.File;

/**
 * Base of the compilers of macOS installer media. The media compiler compresses these media files
 * first and notarizes their output once all media files are written.
 */
public abstract class MacosInstallerCompiler extends AbstractMediaCompiler implements BuildContext {

    protected MacosInstallerCompiler(Config media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    public AbstractInstallerCompiler getCompiler() {
        return this;
    }

    @Override
    public MediaCompiler getMediaCompiler() {
        return getConfigContext();
    }

    @Override
    public MacosCommonSettings getMacosSettings() {
        // The owner must be a MacosInstallerMedia, or this cast throws ClassCastException.
        return (MacosInstallerMedia) getOwner();
    }

    @Override
    public File getOutputDir() {
        return getOutputFile();
    }

    @Override
    public boolean isNotarize() {
        CodeSigningConfig codeSigning = getConfig().getGeneralConfig().getCodeSigning();
        // Notarization needs macOS signing as well, so a set notarize flag alone does nothing.
        return codeSigning.isMacEnabled() && codeSigning.isMacNotarize();
    }

    @Override
    public String getPlatformName() {
        return "macos";
    }
}
