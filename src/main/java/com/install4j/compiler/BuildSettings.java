package com.install4j.compiler;

import org.jetbrains.annotations.NotNull;

/**
 * The options of one build, fixed when the build starts.
 */
public class BuildSettings {
    @NotNull
    private final BuildMode mode;
    private final boolean verbose;
    private final boolean keepTempFiles;
    private final boolean compressionDisabled;
    private final boolean signingDisabled;
    private final boolean noJre;
    private final boolean debug;
    private final boolean notarizationDisabled;

    /**
     * @param keepTempFiles keep the temporary directory after the build
     * @param compressionDisabled build faster by not compressing with LZMA
     * @param noJre leave out the JRE bundles
     * @param debug run the test installer with debug output
     */
    public BuildSettings(@NotNull BuildMode mode, boolean verbose, boolean keepTempFiles, boolean compressionDisabled, boolean signingDisabled, boolean noJre, boolean debug, boolean notarizationDisabled) {
        this.mode = mode;
        this.verbose = verbose;
        this.keepTempFiles = keepTempFiles;
        this.compressionDisabled = compressionDisabled;
        this.signingDisabled = signingDisabled;
        this.noJre = noJre;
        this.debug = debug;
        this.notarizationDisabled = notarizationDisabled;
    }

    @NotNull
    public BuildMode getMode() {
        return mode;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isKeepTempFiles() {
        return keepTempFiles;
    }

    public boolean isCompressionDisabled() {
        return compressionDisabled;
    }

    public boolean isSigningDisabled() {
        return signingDisabled;
    }

    public boolean isNoJre() {
        return noJre;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNotarizationDisabled() {
        return notarizationDisabled;
    }
}
