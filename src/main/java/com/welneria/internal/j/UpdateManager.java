/*
 * Coordinates update checks, downloads, installs and application launches through static state
 * shared by all callers. start binds a single UpdateHost once and chooses a mock or real updater
 * from the system property "ejt.mockUpdate". Checks and downloads run in SwingWorkers, and their
 * done methods report progress by handing an UpdatePhase to the host. When the user acts on a
 * phase, promptForPhase shows the matching dialog and returns true only when a background download
 * has begun. launchApplication lets only one launch run at a time through a flag guarded by a
 * lock.
 */
package com.welneria.internal.j;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.SwingMessages;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.awt.EventQueue;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.jetbrains.annotations.Nls;

public class UpdateManager {
    /**
     * Read once at class load, so setting the property later has no effect.
     */
    private static final boolean mockUpdate = Boolean.getBoolean("ejt.mockUpdate");

    /**
     * Guards only the launching flag; the other static fields are not synchronized.
     */
    private static final Object lock = new Object();

    private static UpdateHost host;
    private static Updater updater;

    /**
     * Set only by an update check that accepts an entry; UpdatePhase reads it to name the pending
     * version.
     */
    private static UpdateDescriptorEntry pendingEntry;
    private static boolean launching = false;

    public static void start(UpdateHost host) {
        // Only the first host is kept; later calls return without doing anything.
        if (UpdateManager.host != null) return;
        UpdateManager.host = host;
        updater = mockUpdate ? new MockUpdater() : new InstallerUpdater();
        // The mock updater skips the host's availability check, so mock runs always proceed to the
        // update logic.
        if (!mockUpdate && !host.isUpdateCheckAvailable()) {
            return;
        }
        if (updater.supportsUpdates()) {
            // A previously downloaded update goes straight to DOWNLOADED, passing force as true,
            // and no new check is made. Otherwise the schedule decides whether to check now.
            if (isDownloaded()) {
                setPhase(UpdatePhase.DOWNLOADED, true);
            } else if (canCheckUpdates()) {
                checkForUpdates(false);
            }
        }
    }

    public static boolean launchApplication(final String path, final String[] args, final boolean waitForExit, final ProgressCallback callback) throws IOException {
        synchronized (lock) {
            // The check and the set happen under one lock, so of two concurrent callers only one
            // gets past here; the other gets false and launches nothing.
            if (launching) return false;
            launching = true;
        }
        try {
            // Caller arguments come first, then the host's launch arguments; either source may be
            // null and is then skipped.
            final List<String> allArgs = new ArrayList<>();
            if (args != null) {
                allArgs.addAll(Arrays.asList(args));
            }
            final List<String> hostArgs = host.getLaunchArguments();
            if (hostArgs != null) {
                allArgs.addAll(hostArgs);
            }
            ApplicationLauncher.launchApplication(path, allArgs.toArray(new String[0]), waitForExit, new ApplicationLauncher.Callback() {
                @Override
                public void exited(int exitValue) {
                    // When the call waits for exit, the finally block releases the flag instead,
                    // so it is released here only for launches that return at once.
                    if (!waitForExit) {
                        releaseLaunch();
                    }
                }

                @Override
                public void prepareShutdown() {
                    final Runnable shutdown = host::shutdown;
                    // The host shutdown always runs on the event dispatch thread; from another
                    // thread invokeAndWait blocks until it has finished.
                    if (EventQueue.isDispatchThread()) {
                        shutdown.run();
                    } else {
                        try {
                            EventQueue.invokeAndWait(shutdown);
                        } catch (InterruptedException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public ApplicationLauncher.ProgressListener createProgressListener() {
                    // Progress is reported only when a callback was given; otherwise no listener
                    // is returned.
                    if (callback != null) {
                        return new DownloadProgressListener(callback);
                    }
                    return null;
                }
            });
        } catch (IOException e) {
            // A launch that failed to start must free the flag, or every later launch would return
            // false. With waitForExit the finally block clears it a second time, which has no
            // further effect.
            releaseLaunch();
            throw e;
        } finally {
            if (waitForExit) {
                releaseLaunch();
            }
        }
        return true;
    }

    public static void releaseLaunch() {
        synchronized (lock) {
            launching = false;
        }
    }

    /**
     * Returns true only when the user chose to download, because startDownload is the only path
     * that returns true. The major, install and turn-off paths all return false, and so does every
     * other phase.
     */
    public static boolean promptForPhase(UpdatePhase phase) {
        return switch (phase) {
            case MAJOR_AVAILABLE -> showMajorDialog();
            case AVAILABLE -> askToDownload();
            case DOWNLOADED -> askToInstall();
            default -> false;
        };
    }

    static UpdateHost getHost() {
        return host;
    }

    static UpdateDescriptorEntry getPendingEntry() {
        return pendingEntry;
    }

    private static boolean isDownloaded() {
        return updater.hasDownloadedUpdate();
    }

    /**
     * Checks at once, whatever the update schedule, and tells the user the outcome.
     */
    public static void checkForUpdates() {
        checkForUpdates(true);
    }

    /**
     * The check the user starts (interactive) tells that no newer version exists and shows a
     * failure; the scheduled check at start is silent about both.
     */
    private static void checkForUpdates(final boolean interactive) {
        new SwingWorker<UpdateResult, Void>() {
            private UpdateResult checkInBackground() throws Exception {
                return updater.checkUpdate();
            }

            @Override
            protected UpdateResult doInBackground() throws Exception {
                return checkInBackground();
            }

            @Override
            @SuppressWarnings("ControlFlowStatementWithoutBraces")
            protected void done() {
                try {
                    UpdateResult result = get();
                    UpdateDescriptorEntry entry = result.getEntry();
                    if (entry != null) {
                        // Archive entries are accepted only when they are a single bundle, and
                        // skipped entries are dropped. A rejected entry leaves the phase unchanged
                        // even for an interactive check.
                        if ((!entry.isArchive() || entry.isSingleBundle()) && !updater.isSkipped(entry)) {
                            pendingEntry = entry;
                            // The force flag passed to the host is whether the new version string
                            // itself is marked as skipped.
                            setPhase(UpdatePhase.AVAILABLE, updater.isSkipped(entry.getNewVersion()));
                        }
                    } else if (result.isMajorAvailable()) {
                        // The host's descriptor counts as skipped once the user muted the major
                        // dialog, since showMajorDialog records it through acceptMajorUpdate.
                        if (!updater.isSkipped(host.getUpdateDescriptor())) setPhase(UpdatePhase.MAJOR_AVAILABLE);
                    } else if (interactive) {
                        // A scheduled check that finds nothing leaves the current phase alone;
                        // only an interactive check resets it to NONE and reports it.
                        setPhase(UpdatePhase.NONE);
                        InstallerApplication2.getInstance().showMessage(AppWindows.getMainWindow(),
                                SwingMessages.getMessage("update.none.alert", "No update available"),
                                SwingMessages.getMessage("update.none.message", "You are using the newest version of {0}.", InstallerApplication2.getInstance().getApplicationName()),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                } catch (ExecutionException e) {
                    // get() wraps the worker's exception, so the cause holds the real error and
                    // its message.
                    final Throwable cause = e.getCause();
                    // A user cancel is silent; other failures are shown to the user who started
                    // the check and only logged for the check at start.
                    if (interactive && !(cause instanceof UserCanceledException)) {
                        InstallerApplication2.getInstance().showMessage(AppWindows.getMainWindow(),
                                SwingMessages.getMessage("update.check.error.alert", "Update check error"),
                                SwingMessages.buildText("update.check.error.message", "Could not check for updates. The error message is:\n\n{0}").format(cause.getMessage()),
                                JOptionPane.ERROR_MESSAGE);
                    } else if (!(cause instanceof UserCanceledException)) {
                        System.err.println("Could not check update");
                        cause.printStackTrace();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private static boolean canCheckUpdates() {
        return updater.isCheckAllowed();
    }

    private static boolean showMajorDialog() {
        final MajorUpdateDialog dialog = new MajorUpdateDialog(AppWindows.getMainWindow());
        dialog.setVisible(true);
        if (dialog.isMuted()) {
            updater.acceptMajorUpdate(host.getUpdateDescriptor());
        }
        return false;
    }

    private static boolean askToDownload() {
        final DownloadChoice download = InstallerApplication2.getInstance().selectOption(AppWindows.getMainWindow(),
                SwingMessages.getMessage("new.version.available.alert", "New version available"),
                SwingMessages.getMessage("new.version.available.message", "Do you want to download the new version in the background?"),
                DownloadChoice.DOWNLOAD, DownloadChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
        // A switch expression over the enum has no default, so adding a DownloadChoice constant
        // will not compile until it is handled here.
        return switch (download) {
            case DOWNLOAD -> startDownload();
            case CHANGELOG -> {
                try {
                    Util.showUrl(new URI(host.getChangelogUrl()).toURL());
                } catch (MalformedURLException | URISyntaxException e) {
                    e.printStackTrace();
                }
                // Viewing the changelog starts no download; URL errors are printed and the result
                // is still false.
                yield false;
            }
            // Cancelling the download leads straight to the offer to turn off automatic checks.
            case CANCEL -> turnOffChecks();
        };
    }

    private static boolean turnOffChecks() {
        final TurnOffChoice choice = InstallerApplication2.getInstance().selectOption(
                AppWindows.getMainWindow(),
                SwingMessages.getMessage("turn.off.auto.update.checking.alert", "Turn off auto-update checking"),
                SwingMessages.getMessage("turn.off.auto.update.checking.message", "Do you want to turn off auto-update checking and hide this message in the status bar?"),
                TurnOffChoice.KEEP,
                TurnOffChoice.KEEP,
                JOptionPane.QUESTION_MESSAGE);
        // Only an explicit TURN_OFF disables checks and clears the status phase; KEEP changes
        // nothing.
        if (choice.isTurnOff()) {
            updater.setChecksEnabled(false);
            InstallerApplication2.getInstance().showMessage(AppWindows.getMainWindow(),
                    SwingMessages.getMessage("update.checks.turned.off.alert", "Update checks turned off"),
                    SwingMessages.getMessage("update.checks.turned.off.message",
                            "{0} will not check for updates anymore.", InstallerApplication2.getInstance().getApplicationName()) + "\n\n" +
                    host.getUpdateStatusMessage(),
                    JOptionPane.INFORMATION_MESSAGE);
            setPhase(UpdatePhase.NONE);
        }
        return false;
    }

    private static boolean startDownload() {
        // DOWNLOADING is shown before the worker starts, and the method returns true at once,
        // before the download finishes.
        setPhase(UpdatePhase.DOWNLOADING);
        new SwingWorker<Boolean, Void>() {
            private Boolean downloadInBackground() throws Exception {
                updater.download(host);
                return isDownloaded();
            }

            @Override
            protected Boolean doInBackground() throws Exception {
                return downloadInBackground();
            }

            @Override
            protected void done() {
                try {
                    if (get()) {
                        // The updater is asked again after the download; if nothing was downloaded
                        // after all, the phase goes to NONE rather than DOWNLOADED.
                        setPhase(updater.hasDownloadedUpdate() ? UpdatePhase.DOWNLOADED : UpdatePhase.NONE);
                        return;
                    } else {
                        InstallerApplication2.getInstance().showMessage(AppWindows.getMainWindow(),
                                SwingMessages.getMessage("update.download.error.alert", "Download error"),
                                SwingMessages.getText("update.download.error.check.interactive.message", "The installer could not be downloaded. For more information, please check the interactive updater under\n\nHelp->Check For Update"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Exception e) {
                    // Errors thrown in the background arrive wrapped in an ExecutionException, so
                    // the cause's message is preferred and the outer message is used only when
                    // there is no cause.
                    Throwable cause = e.getCause();
                    String msg = cause != null ? cause.getMessage() : e.getMessage();
                    InstallerApplication2.getInstance().showMessage(AppWindows.getMainWindow(),
                            SwingMessages.getMessageRef("update.download.error.alert"),
                            SwingMessages.buildText("update.download.error.message", "The installer could not be downloaded. The error message is:\n\n{0}\n\nPlease make sure that you have a connection to the internet")
                                    .format(msg), JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
                // Reached after either error path, so a failed download returns to AVAILABLE and
                // the user can try again; the success path returned earlier.
                setPhase(UpdatePhase.AVAILABLE);
            }
        }.execute();
        return true;
    }

    private static boolean askToInstall() {
        final InstallChoice install = InstallerApplication2.getInstance().selectOption(AppWindows.getMainWindow(),
                SwingMessages.getMessage("new.version.downloaded.alert", "New version downloaded"),
                SwingMessages.getMessage("new.version.downloaded.message", "Do you want to install the new version now?"), InstallChoice.INSTALL, InstallChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
        return switch (install) {
            case INSTALL -> installUpdate();
            case CANCEL -> turnOffChecks();
        };
    }

    private static boolean installUpdate() {
        // Installs only when an update is still on disk and the host allows it; otherwise nothing
        // happens. Either way it returns false.
        if (isDownloaded() && host.canInstall()) {
            updater.install();
        }
        return false;
    }

    private static void setPhase(UpdatePhase phase) {
        // Ordinary phase changes pass force as false; only start and an accepted update check can
        // pass true.
        setPhase(phase, false);
    }

    private static void setPhase(UpdatePhase phase, boolean force) {
        host.updatePhase(phase, force);
    }

    /**
     * The label returned by toString is the text of each option; the same holds for the other two
     * choice enums.
     */
    private enum InstallChoice {
        INSTALL(SwingMessages.getMessageRef("install.action")),
        CANCEL(SwingMessages.getMessageRef("cancel.action"));

        private final String label;

        InstallChoice(@Nls String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private enum DownloadChoice {
        DOWNLOAD(SwingMessages.getMessage("download.action", "Download")),
        CHANGELOG(SwingMessages.getMessage("view.changelog.action", "View Changelog")),
        CANCEL(SwingMessages.getMessageRef("cancel.action"));

        private final String label;

        DownloadChoice(@Nls String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private enum TurnOffChoice {
        TURN_OFF(SwingMessages.getMessage("turn.off.check.action", "Turn Off Check")),
        KEEP(SwingMessages.getMessage("keep.check.action", "Keep Check"));

        private final String label;

        TurnOffChoice(@Nls String label) {
            this.label = label;
        }

        public boolean isTurnOff() {
            return this == TURN_OFF;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Forwards installer progress to the callback only for the download step, ignoring the other
     * installer events.
     */
    private static class DownloadProgressListener implements ApplicationLauncher.ProgressListener {
        private ProgressCallback callback;
        private boolean downloading;

        public DownloadProgressListener(ProgressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void screenActivated(String screenId) {

        }

        @Override
        public void actionStarted(String actionId) {
            // Each started action resets the flag, so progress counts only while the latest action
            // is "downloadFile".
            downloading = Objects.equals(actionId, "downloadFile");
        }

        @Override
        public void statusMessage(String message) {

        }

        @Override
        public void detailMessage(String message) {

        }

        @Override
        public void percentCompleted(int percentage) {
            // Percentages from any other action are dropped, so the callback sees only download
            // progress.
            if (this.downloading) {
                this.callback.updateProgress(percentage);
            }
        }

        @Override
        public void secondaryPercentCompleted(int percentage) {

        }

        @Override
        public void indeterminateProgress(boolean indeterminate) {

        }
    }
}
