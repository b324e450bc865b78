package com.install4j.compiler.unix;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.compiler.tasks.UnixCompilerTask;
import com.install4j.config.media.UnixArchiveMedia;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Unix archive medium: a .tar.gz with the distribution tree and the launcher scripts, the Unix
 * modes of the tree (executable launchers) kept. There is no installer wrapper.
 */
public class UnixArchiveCompiler extends UnixLauncherBuilder {
    public UnixArchiveCompiler(UnixArchiveMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper) {
        return new TarArchiveWriter(out, !getConfigContext().getBuildOptions().isCompressionDisabled(), getConfigContext(), getLogger(), progressMapper);
    }

    @Override
    protected CompilerTask createCompilerTask() {
        return new UnixCompilerTask(this);
    }

    @Override
    protected void addResources() {
        // The launcher scripts are part of the distribution tree; no platform files are added.
    }

    @Override
    protected String getBaseName() {
        return getMediaFileName() + ".tar.gz";
    }

    @Override
    protected boolean isExtractedToInstallDirectory() {
        return true;
    }

    @NotNull
    @Override
    public String getInstallerType() {
        return getOwner().getPlatform().getXMLValue();
    }
}
