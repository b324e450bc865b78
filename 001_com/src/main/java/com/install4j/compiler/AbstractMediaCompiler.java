package com.install4j.compiler;

import com.install4j.config.media.Config;

/**
 * Base of the compilers of installer media, whose content goes into content archives that the
 * installer extracts (as opposed to archives whose files are the installation).
 */
public abstract class AbstractMediaCompiler extends AbstractInstallerCompiler {

    protected AbstractMediaCompiler(Config media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    /**
     * Implemented by media file tasks that can tell whether they compress their content, so that the
     * media compiler can limit the number of compressing threads.
     */
    public interface CompressionFlag {
        boolean isCompressed();
    }
}
