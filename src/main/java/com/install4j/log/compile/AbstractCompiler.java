/*
 * Base for compilers that share a logger, a launcher context and a project file, and that can be
 * cancelled from another thread. cancel sets a volatile flag, which checkCanceled turns into an
 * InterruptedException, and calls onCancel on every registered Cancelable; reset clears the flag
 * for the next run. Subclasses create a temporary directory with createTempDir and remove it with
 * deleteTempDir, and addDirectory copies a directory into an archive.
 */
package com.install4j.log.compile;

import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ProjectFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public abstract class AbstractCompiler {

    protected BuildLogger logger;
    protected File tempDir;
    protected ApplicationLauncher2 context;
    /**
     * Volatile, so isCanceled and checkCanceled see a cancel from another thread without taking
     * the lock.
     */
    private volatile boolean canceled = false;
    private HashSet<Cancelable> cancelables = new HashSet<>();
    private ProjectFile config;

    public AbstractCompiler(BuildLogger logger, ApplicationLauncher2 context, ProjectFile config) {
        this.logger = logger;
        this.context = context;
        this.config = config;
    }

    public BuildLogger getLogger() {
        return logger;
    }

    public synchronized void addCancelable(Cancelable cancelable) {
        cancelables.add(cancelable);
    }

    public synchronized void removeCancelable(Cancelable cancelable) {
        cancelables.remove(cancelable);
    }

    public synchronized void cancel() {
        canceled = true;
        // Iterating over an array copy lets an onCancel callback call removeCancelable on this
        // thread without disturbing the loop; the set is emptied afterwards, so a Cancelable must
        // register again to hear a later cancel.
        for (Cancelable cancelable : cancelables.toArray(new Cancelable[0])) {
            cancelable.onCancel();
        }
        cancelables.clear();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public File resolveFile(String path) {
        return BundleLocator.resolveFile(path, config);
    }

    public void reset() throws BundleException, InterruptedException {
        canceled = false;
    }

    protected abstract String tempFilePrefix();


    protected void createTempDir() throws BundleException {
        File tempFile;
        try {
            // The temporary file only reserves a unique name. The directory is created beside it
            // under that name plus "_dir", and the file is deleted afterwards.
            tempFile = File.createTempFile(tempFilePrefix(), "");
        } catch (IOException e) {
            throw new BundleException(Messages2.message("compiler.tempFile.create.message", "Cannot create temporary file", new Object[0]));
        }

        tempDir = new File(tempFile.getParentFile(), tempFile.getName() + "_dir");

        if (!tempDir.exists()) {
            logger.verbose(Messages2.message("compiler.tempDir.creating.message", "Creating directory for temporary files", new Object[0]));
            if (!tempDir.mkdir()) {
                throw new BundleException(Messages2.message("compiler.tempDir.create.message", "Cannot create temporary directory {0}", new Object[]{tempDir}));
            }
        }
        tempFile.delete();
    }

    protected void deleteTempDir() {
        // When the launcher asks to preserve temporary files, the directory is left in place.
        if (ApplicationLauncher2.getCurrent().isPreserve()) return;

        logger.info(Messages2.message("compiler.tempDir.deleting.message", "Deleting temporary directory", new Object[0]));
        // listFiles returns null if tempDir is not a readable directory, and then nothing is
        // deleted. Otherwise the entries go first because File.delete only removes an empty
        // directory, and deleteOnExit is the fallback.
        File[] files = tempDir.listFiles();
        if (files != null) {

            for (File file : files) {
                file.delete();
            }

            if (tempDir.exists() && !tempDir.delete()) {
                tempDir.deleteOnExit();
            }
        }
    }

    public void checkCanceled() throws InterruptedException {
        if (canceled) throw new InterruptedException();
    }

    /**
     * Adds the files of dir to archive under prefix, with separator between path elements.
     * Subdirectories and their contents are added only if recursive is set.
     */
    public static void addDirectory(ArchiveSink archive, File dir, String prefix, boolean recursive, ArchiveSink.CancelCheck cancelCheck, char separator) throws IOException, InterruptedException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting gives a stable entry order. With prefix "app/" and separator '/', a file a.txt
        // and sub/b.txt become "app/a.txt", "app/sub" and "app/sub/b.txt", with each directory
        // entry written before its contents.
        Arrays.sort(files);
        for (File file : files) {
            // Cancellation is checked before each entry, so a long copy stops within one file.
            if (cancelCheck != null && cancelCheck.isCanceled()) {
                throw new InterruptedException();
            }
            String path = prefix + file.getName();
            if (file.isDirectory()) {
                if (recursive) {
                    archive.addEntry(new FileArchiveEntry(path, file));
                    addDirectory(archive, file, path + separator, true, cancelCheck, separator);
                }
            } else {
                archive.addEntry(new FileArchiveEntry(path, file));
            }
        }
    }

    public interface Cancelable {
        void onCancel();
    }
}
