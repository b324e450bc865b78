package com.install4j.compiler.packaging;

import com.install4j.compiler.AbstractInstallerCompiler;

import org.jetbrains.annotations.NotNull;

/**
 * Packager of a media file whose compiler writes the media file itself.
 */
public class MediaPackager implements Packager {
    private final AbstractInstallerCompiler compiler;

    public MediaPackager(@NotNull AbstractInstallerCompiler compiler) {
        this.compiler = compiler;
    }

    @Override
    public AbstractInstallerCompiler getCompiler() {
        return compiler;
    }
}
