package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.ProgressInterface;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Bean for the extract tar file action, with the properties that ExtractTarFileActionBeanInfo describes.
 */
public class ExtractTarFileAction extends AbstractExtractArchiveAction {

    /**
     * Returns the relative path under which an entry is extracted, or null to skip the entry.
     */
    public interface EntryHandler {
        String apply(TarArchiveEntry entry) throws IOException;
    }

    /**
     * Extracts a tar file, which may be compressed with gzip, bzip2 or xz, into a directory.
     *
     * @param archiveFile          the tar file
     * @param destinationDirectory the directory into which the entries are extracted
     * @param progressInterface    receives the progress and the names of the extracted files
     * @param showProgress         whether the percentage of the archive read so far is reported
     * @param showFileNames        whether the name of each extracted entry is reported
     * @param entryHandler         returns the relative path under which an entry is extracted, or
     *                             null to skip the entry; null extracts every entry under its name
     * @param symlinkHandler       receives the link file and the link target of each symbolic link
     *                             entry; symbolic links are not created otherwise
     * @param applyModes           whether the Unix modes of the entries are set on the extracted
     *                             files where the file system supports it
     */
    public static void extractTarFile(File archiveFile, File destinationDirectory, ProgressInterface progressInterface, boolean showProgress, boolean showFileNames,
                                      EntryHandler entryHandler, BiConsumer<File, String> symlinkHandler, boolean applyModes) throws IOException {
        long totalLength = Math.max(1, archiveFile.length());
        String destinationPath = destinationDirectory.getCanonicalPath();
        try (CountingInputStream countingIn = new CountingInputStream(new FileInputStream(archiveFile));
             TarArchiveInputStream tarIn = new TarArchiveInputStream(decompress(new BufferedInputStream(countingIn)))) {
            TarArchiveEntry entry;
            while ((entry = tarIn.getNextEntry()) != null) {
                String name = entryHandler != null ? entryHandler.apply(entry) : entry.getName();
                if (name == null) {
                    continue;
                }
                File target = new File(destinationDirectory, name);
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(destinationPath) && !targetPath.startsWith(destinationPath + File.separator)) {
                    throw new IOException("Archive entry " + entry.getName() + " is outside of the destination directory");
                }
                if (showFileNames && progressInterface != null) {
                    progressInterface.setDetailMessage(name);
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Could not create directory " + target);
                    }
                } else if (entry.isSymbolicLink()) {
                    if (symlinkHandler != null) {
                        symlinkHandler.accept(target, entry.getLinkName());
                    }
                    continue;
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Could not create directory " + parent);
                    }
                    if (entry.isLink()) {
                        File linkSource = new File(destinationDirectory, entry.getLinkName());
                        String linkSourcePath = linkSource.getCanonicalPath();
                        if (!linkSourcePath.equals(destinationPath) && !linkSourcePath.startsWith(destinationPath + File.separator)) {
                            throw new IOException("Archive entry " + entry.getName() + " links to a file outside of the destination directory");
                        }
                        Files.copy(linkSource.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        Files.copy(tarIn, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    target.setLastModified(entry.getModTime().getTime());
                }
                if (applyModes) {
                    applyMode(target, entry.getMode());
                }
                if (showProgress && progressInterface != null) {
                    progressInterface.setPercentCompleted((int)Math.min(100, countingIn.getCount() * 100 / totalLength));
                }
            }
        }
    }

    private static InputStream decompress(BufferedInputStream in) throws IOException {
        try {
            String compressor = CompressorStreamFactory.detect(in);
            return new CompressorStreamFactory().createCompressorInputStream(compressor, in);
        } catch (CompressorException e) {
            // not compressed, so the stream is read as a plain tar file
            return in;
        }
    }

    private static void applyMode(File file, int mode) throws IOException {
        if (!Files.getFileStore(file.toPath()).supportsFileAttributeView("posix")) {
            return;
        }
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        PosixFilePermission[] values = {PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
                PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
                PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ};
        for (int i = 0; i < values.length; i++) {
            if ((mode & (1 << i)) != 0) {
                permissions.add(values[i]);
            }
        }
        Files.setPosixFilePermissions(file.toPath(), permissions);
    }

    /**
     * Counts the bytes read from the archive file, for the progress.
     */
    private static class CountingInputStream extends FilterInputStream {
        private long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        long getCount() {
            return count;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            count += skipped;
            return skipped;
        }
    }
}
