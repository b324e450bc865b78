package com.install4j.api.launcher;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts an installer application, such as an updater, that is part of the installation of the running
 * application.
 */
public class ApplicationLauncher {

    private ApplicationLauncher() {
    }

    /**
     * Starts the executable of an installer application.
     *
     * @param executablePath the executable, absolute or relative to the installation directory
     *                       (see {@link Variables#getInstallationDirectory()})
     * @param arguments      the command line arguments, or null
     * @param wait           whether to wait until the application has exited
     * @param callback       notified when the application has exited, or null
     * @throws IOException if the executable does not exist or cannot be started
     */
    public static void launchApplication(String executablePath, @Nullable String[] arguments, boolean wait, @Nullable Callback callback) throws IOException {
        File executable = new File(executablePath);
        if (!executable.isAbsolute()) {
            executable = new File(Variables.getInstallationDirectory(), executablePath);
        }
        if (!executable.isFile()) {
            throw new IOException("The application " + executable + " does not exist");
        }
        List<String> command = new ArrayList<>();
        command.add(executable.getAbsolutePath());
        if (arguments != null) {
            command.addAll(Arrays.asList(arguments));
        }
        Process process = new ProcessBuilder(command)
                .directory(executable.getParentFile())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        if (wait) {
            int exitValue = waitFor(process);
            if (callback != null) {
                callback.exited(exitValue);
            }
        } else if (callback != null) {
            Thread thread = new Thread(() -> callback.exited(waitFor(process)), "application launcher");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Notifications about a launched application.
     */
    public interface Callback {

        /**
         * Called when the launched application has exited.
         */
        void exited(int exitValue);

        /**
         * Called when the launched application asks the running application to shut down, for example before
         * an update replaces its files.
         */
        void prepareShutdown();

        /**
         * Returns a listener for the progress of the launched application, or null.
         */
        @Nullable
        ProgressListener createProgressListener();
    }

    /**
     * The progress of a launched installer application.
     */
    public interface ProgressListener {

        void screenActivated(String screenId);

        void actionStarted(String actionId);

        void statusMessage(String message);

        void detailMessage(String message);

        void percentCompleted(int percentage);

        void secondaryPercentCompleted(int percentage);

        void indeterminateProgress(boolean indeterminate);
    }
}
