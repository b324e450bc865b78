package com.install4j.compiler.tasks;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Writes the distribution tree of an archive media file into its archive writer. The entry
 * processor of the compiler (e.g. the code signer) is applied here, with the distribution entry
 * at hand, so the writer itself runs without one.
 */
public abstract class CompilerTask {
    protected static final int DIRECTORY_MODE = 0755;
    protected static final int FILE_MODE = 0644;

    protected final PlatformMediaCompiler compiler;

    protected CompilerTask(PlatformMediaCompiler compiler) {
        this.compiler = compiler;
    }

    public void run(ProgressMapper progressMapper, @Nullable ArchiveWriter.EntryProcessor processor) throws IOException, InterruptedException, BundleException {
        compiler.getArchiveWriter().setProgressMapper(progressMapper);
        writeEntries(compiler.getRootEntry(), processor);
    }

    private void writeEntries(FileEntry parent, ArchiveWriter.EntryProcessor processor) throws IOException, InterruptedException {
        ArchiveWriter archiveWriter = compiler.getArchiveWriter();
        for (FileEntry entry : parent.getChildren()) {
            compiler.getConfigContext().checkCanceled();
            if (entry.isExcluded()) {
                continue;
            }
            String path = compiler.getArchivePath(entry.getPath());
            if (entry.isDirectory()) {
                // Writers recognize directories by their file; directories without one of their own
                // are backed by the temporary directory, as in the content archives.
                File directory = entry.getFile() != null && entry.getFile().isDirectory() ? entry.getFile() : compiler.getOutputFile();
                FileArchiveEntry archiveEntry = new FileArchiveEntry(path, getMode(entry, DIRECTORY_MODE), directory);
                archiveEntry.markDirectory();
                archiveWriter.addEntry(archiveEntry);
                writeEntries(entry, processor);
            } else if (entry.isFile()) {
                FileArchiveEntry archiveEntry = new FileArchiveEntry(path, getMode(entry, FILE_MODE), entry.getFile());
                if (processor != null) {
                    processor.process(archiveEntry, entry);
                }
                archiveWriter.addEntry(archiveEntry);
            }
        }
    }

    /**
     * The Unix mode stored for an entry; {@code defaultMode} if the entry has none.
     */
    protected int getMode(FileEntry entry, int defaultMode) {
        String fileMode = entry.getFileMode();
        return fileMode == null || fileMode.isEmpty() ? defaultMode : Integer.parseInt(fileMode, 8);
    }
}
