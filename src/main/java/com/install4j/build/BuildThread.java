/*
 * Runs one build on its own thread. It fills a fresh Install4JConfig from the project's config and
 * resolves the chosen media entries by id against it. It then creates a MediaCompiler, resets it
 * and writes progress lines to the BuildScreen. Other threads may call cancel at any time. The run
 * checks cancelRequested between steps, and the compiler is told to cancel once it exists. Both
 * the early return and the normal end set finished under this object's monitor and call
 * updateStatus, which hands the outcome to the ProjectFrame on the Swing event thread.
 */
package com.install4j.build;

import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveCanceledException;
import com.install4j.ui.sections.BuildScreen;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.BuildSettings;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.Config;
import com.install4j.launcher.LogMarkup;
import com.install4j.log.compile.BundleException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {
    private ProjectFrame project;
    private BuildScreen output;
    /**
     * This field is volatile because cancel reads it from another thread. It stays null until run
     * creates the compiler, so a cancel that arrives earlier only sets the flag.
     */
    private volatile MediaCompiler compiler;
    /**
     * cancel and run use these from different threads. finished is written under this object's
     * monitor, the same lock that cancel holds, so cancel's return value matches whether run had
     * ended when the lock was taken.
     */
    private volatile boolean cancelRequested = false, finished = false;
    private BuildMode buildType;
    private long startTime = 0L;
    private List<Config> mediaFiles;
    private BuildSettings options;

    public BuildThread(ProjectFrame project, BuildScreen output, BuildMode buildType) {
        this.project = project;
        this.output = output;
        this.buildType = buildType;
        // The settings and the media list are taken from the BuildScreen for the given mode when
        // the thread is constructed, before it starts.
        this.options = output.createBuildCompiler(buildType);
        this.mediaFiles = output.getBuildItems(buildType);
        // Priority 4 is one below Thread.NORM_PRIORITY, so where the scheduler honors priorities
        // the build yields to normal-priority threads such as the event thread.
        setPriority(4);
    }

    public MediaCompiler getCompiler() {
        return compiler;
    }

    public boolean isCancelled() {
        return cancelRequested;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns true when run had not finished, meaning the request can still take effect, and false
     * when run had already ended. Before the compiler exists this only sets the flag, which run
     * checks after creating the compiler and again after reset.
     */
    public synchronized boolean cancel() {
        if (compiler != null) {
            compiler.cancel();
        }
        cancelRequested = true;
        
        return !finished;
    }

    public void run() {
        boolean hasFailed = false;

        try {
            startTime = System.currentTimeMillis();
            output.info(Messages2.message("build.output.preparingConfiguration", "Preparing configuration"));
            Install4JConfig projectConfig = new Install4JConfig();
            projectConfig.copyFrom(project.getConfig());
            List<Config> mediaConfigs = null;
            // A null list is rejected only for test builds. For other modes mediaConfigs stays
            // null and is passed to MediaCompiler as it is.
            if (mediaFiles == null) {
                if (isTestBuild()) {
                    output.info("");
                    output.info(LogMarkup.dim(Messages2.message("build.output.noSuitableMediaFile.error", "No suitable media file was found.")));
                    output.info("");
                    String mediaSectionTitle = Messages2.messageRef("media.section.title");
                    output.info(Messages2.message("build.output.noSuitableMediaFile.hint",
                            "Please create an installer media file for the current platform in the \"{0,comment:section title}\" step.",
                            mediaSectionTitle));
                    // This early exit reports as failed, because updateStatus(true) posts the
                    // failed text rather than the canceled or completed one.
                    synchronized (this) {
                        finished = true;
                    }
                    updateStatus(true);
                    return;
                }
            } else {
                // Each selected entry is swapped for the entry with the same id in projectConfig,
                // so the compiler receives objects from the config it is given rather than the
                // ones from the screen.
                mediaConfigs = new ArrayList<>(mediaFiles.size());
                for (Config config : mediaFiles) {
                    mediaConfigs.add(projectConfig.getMediaSets().findById(config.getId()));
                }
            }

            output.info("");
            Map compilerResults = Install4JApplication.getInstance().getCompilerResults(project.getConfig().getFile());
            compiler = new MediaCompiler(projectConfig, output, options, mediaConfigs, compilerResults);
            // The compiler has been stored in the volatile field before these checks, so from here
            // a cancel reaches compiler.cancel as well as the flag. Both checks route into the
            // canceled branch below.
            if (cancelRequested) throw new ArchiveCanceledException();
            compiler.reset();
            if (cancelRequested) throw new ArchiveCanceledException();

            output.info("");
            String reportText = Messages2.message("build.output.generateReport.link", "generate a project report");
            output.info(Messages2.message("build.output.checkSettings.link",
                    "To check your settings, you can {0,comment:project report link}",
                    LogMarkup.colored("$REPORT",  reportText)));
            output.info("");
            output.notifyFinished(startTime);
        } catch (BundleException e) {
            reportFailure();
            // A BundleException always prints the failed status line, but the exception details
            // are printed only when isHandled returns false.
            if (!e.isHandled()) {
                reportException(e);
            }
            hasFailed = true;
        } catch (InterruptedException | ArchiveCanceledException ex) {
            output.info("");
            output.info(LogMarkup.dim(Messages2.message("build.output.canceled", "Build was canceled.")));
        } catch (Throwable t) {
            output.info("");
            output.info(LogMarkup.dim(Messages2.message("build.output.internalError", "Build failed with an internal error.")));
            reportException(t);
            hasFailed = true;
        }

        synchronized (this) {
            finished = true;
        }
        updateStatus(hasFailed);
    }

    /**
     * Logs the throwable through LogMarkup.logException, then adds hints. A project-report link is
     * added when the throwable returned by that call is a FileNotFoundException. A pointer to the
     * verbose option is added when the build settings are not verbose.
     */
    private void reportException(Throwable t1) {
        Throwable rootCause = LogMarkup.logException(output, t1);

        if (rootCause instanceof FileNotFoundException) {
            String reportText = Messages2.messageRef("build.output.generateReport.link");
            output.info("");
            output.info(Messages2.message("build.output.searchFiles.link",
                "To search for file names in the project, please {0,comment:project report link}", LogMarkup.colored("$REPORT", reportText)));
        }
        if (!options.isVerbose()) {
            String verboseCheckboxLabel = Messages2.messageRef("build.option.verbose.label");
            output.info("");
            output.info(Messages2.message("build.output.verboseHint",
                    "You can select the \"{0,comment:checkbox label}\" option to get more information, including a stack trace.", verboseCheckboxLabel));
        }
    }

    protected void reportFailure() {
        output.info("");
        output.info(LogMarkup.dim(Messages2.messageRef("build.status.failed")));
    }

    protected boolean isTestBuild() {
        return buildType == BuildMode.TEST_INSTALLER;
    }

    private void updateStatus(final boolean hasFailed) {
        final String message;
        // The texts take precedence in this order: failed, then canceled, then completed. A
        // failure after a cancel request therefore still reports a failed build.
        if (hasFailed) {
            message = Messages2.message("build.status.failed", "Build failed.");
        } else if (cancelRequested) {
            message = Messages2.message("build.status.canceled", "Build canceled.");
        } else {
            message = Messages2.message("build.status.completed", "Build completed.");
        }        
        // Posted with invokeLater because this runs on the build thread, while the frame and its
        // status bar are Swing components that are updated on the event thread.
        SwingUtilities.invokeLater(() -> {
            project.onBuildFinished();
            project.getStatusBar().setStatusText(message);
        });
    }
}
