/*
 * Copies the bundled samples into a per-user samples directory on first use and downloads the
 * jvmguard showcase project into a subdirectory of it. The chosen project is then opened in the
 * main frame. Install and download run inside progress dialogs, and errors are shown to the user
 * and turned into false returns. A failed or cancelled download deletes the partial jvmguard
 * directory. Because downloadJvmguard calls ensureSampleProjectsInstalled first, the bundled
 * samples are always in place before a download starts.
 */
package com.install4j.samples;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.ZipUtil;
import com.welneria.internal.gui.ProgressDialog;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.context.UserCanceledException;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.util.DirectoryUtil;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import static com.install4j.build.Messages2.buildText;
import static com.install4j.build.Messages2.message;

public class SampleProjects {

    /**
     * A zip of the main branch. Every entry in it starts with ARCHIVE_ROOT. The system property
     * install4j.samplesArchiveUrl points the download elsewhere, for example at a local file.
     */
    private static final String ARCHIVE_URL = System.getProperty("install4j.samplesArchiveUrl", "https://codeload.github.com/jvmguard/jvmguard/zip/refs/heads/main");
    /**
     * For example, jvmguard-main/modules/installer/jvmguard.install4j extracts to
     * modules/installer/jvmguard.install4j under the jvmguard directory; entries without the
     * prefix and the bare prefix map to null.
     */
    private static final String ARCHIVE_ROOT = "jvmguard-main/";
    private static final String PROJECT_DIR = "jvmguard";
    /**
     * The showcase counts as installed once jvmguard/modules/installer/jvmguard.install4j under
     * the samples directory is a regular file.
     */
    private static final String PROJECT_FILE_PATH = "modules/installer/jvmguard.install4j";
    /**
     * Recreates symbolic links from the archive during extraction by delegating to
     * PathUtil.createSymlink.
     */
    private static final ZipUtil.SymlinkHandler SYMLINK_HANDLER = (path, linkFile) -> PathUtil.createSymlink(linkFile, path);

    public static File getSampleDirectory() {
        return Install4JApplication.getInstance().getSamplesUserDir();
    }

    public static boolean isJvmguardInstalled() {
        // Only the project file is checked, so a partly extracted directory without it still
        // counts as not installed.
        return getJvmguardProjectFile().isFile();
    }

    private static File getJvmguardDirectory() {
        return new File(getSampleDirectory(), PROJECT_DIR);
    }

    private static File getJvmguardProjectFile() {
        return new File(getJvmguardDirectory(), PROJECT_FILE_PATH);
    }

    public static void installSampleProjects(Window parent) throws Exception {
        File sampleDirectory = getSampleDirectory();
        // The existence of the directory alone marks the samples as installed; its contents are
        // not inspected.
        if (sampleDirectory.exists()) {
            return;
        }

        ProgressDialog.runWithProgress(() -> {
            File projectsDirectory = Install4JApplication.getInstance().getDistDir();
            // mkdirs also creates missing parents; false means the directory could not be made.
            if (!sampleDirectory.mkdirs()) {
                throw new IOException("Cannot create directory " + sampleDirectory);
            }
            try {
                // Copies the whole distribution directory into the new samples directory.
                PathUtil.copyDirectory(projectsDirectory, sampleDirectory, true);
            } catch (IOException e) {
                // A failed copy leaves no samples directory behind, so the next try copies again.
                DirectoryUtil.deleteDirectory(sampleDirectory);
                throw e;
            }
            return null;
        }, message("sample.projects.installing.progress", "Installing sample projects ..."), parent);
    }

    public static void openSampleProject(ProjectFrame mainFrame, SampleProject sampleProject) {
        if (!ensureSampleProjectsInstalled(mainFrame)) {
            return;
        }
        // Resolves the constant's relative path against the samples directory, for example
        // samples/hello/hello.install4j for HELLO_WORLD.
        mainFrame.openProject(sampleProject.resolve(getSampleDirectory()).getPath());
    }

    public static void openJvmguardProject(ProjectFrame mainFrame) {
        if (!isJvmguardInstalled()) {
            // If the download fails or is cancelled, nothing is opened.
            if (!downloadJvmguard(mainFrame)) {
                return;
            }
        }
        mainFrame.openProject(getJvmguardProjectFile().getPath());
    }

    private static boolean ensureSampleProjectsInstalled(Window parent) {
        try {
            installSampleProjects(parent);
            return true;
        } catch (Exception e) {
            // The failure is reported here with the exception message, so callers only see false.
            AppUi.showMessage(parent,
                    message("sample.projects.install.error.title", "Error installing sample projects"),
                    buildText("sample.projects.install.error.message",
                            "There was an error while installing the sample projects.\n\nThe error message was: {0,comment:exception message}")
                            .format(e.getMessage()), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public static boolean downloadJvmguard(Window parent) {
        if (!ensureSampleProjectsInstalled(parent)) {
            return false;
        }

        File jvmguardDirectory = getJvmguardDirectory();
        try {
            ProgressDialog.runCancellable(() -> {
                // The archive goes to a temporary file, and the finally block deletes it whether
                // the download and extraction succeed or fail.
                File archive = File.createTempFile("i4j_jvmguard", ".zip");
                try {
                    ProgressDialog.ProgressMonitor progressMonitor = new ProgressDialog.ProgressMonitor(parent);
                    progressMonitor.setStatusMessage(message("sample.projects.jvmguard.download.status", "Downloading jvmguard sources"));
                    try (Downloader downloader = new Downloader(1, progressMonitor)) {
                        // Cancelling the progress dialog cancels the running download.
                        ProgressDialog.setCancelAction(parent, downloader::cancel);
                        downloader.connect(ARCHIVE_URL).download(archive, -1L, false);
                    }
                    progressMonitor.setStatusMessage(message("sample.projects.jvmguard.extract.status", "Extracting jvmguard sources"));
                    // Extraction reports no progress amount, so the bar switches to indeterminate.
                    progressMonitor.setIndeterminateProgress(true);
                    // strip the top-level directory of the archive, skipping the directory entry itself
                    ZipUtil.extract(archive, jvmguardDirectory, true, e ->
                            e.startsWith(ARCHIVE_ROOT) && e.length() > ARCHIVE_ROOT.length() ? e.substring(ARCHIVE_ROOT.length()) : null, SYMLINK_HANDLER, true);
                } finally {
                    archive.delete();
                }
                return null;
            }, message("sample.projects.jvmguard.download.progress", "Downloading jvmguard ..."), parent);
            return true;
        } catch (ProgressDialog.CancelledException | UserCanceledException e) {
            // A cancellation removes the partial directory without showing any message.
            DirectoryUtil.deleteDirectory(jvmguardDirectory);
            return false;
        } catch (Exception e) {
            // Other failures also remove the partial directory, so isJvmguardInstalled stays false
            // and the next attempt downloads again.
            DirectoryUtil.deleteDirectory(jvmguardDirectory);
            AppUi.showMessage(parent,
                    message("sample.projects.jvmguard.download.error.title", "Error downloading jvmguard"),
                    buildText("sample.projects.jvmguard.download.error.message",
                            "There was an error while downloading the jvmguard sample project.\n\nThe error message was: {0,comment:exception message}")
                            .format(e.getMessage()), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
