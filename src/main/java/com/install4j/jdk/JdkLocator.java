/*
 * Connects the JDK cache's progress callbacks to a build. Status text goes to the build log at
 * info level and detail text at verbose level in dimmed markup; warnings and failures become log
 * warnings. Cancellation is tied to the compiler's cancel hooks, percentages are only stored and
 * read back, and indeterminate progress is ignored.
 */
package com.install4j.jdk;

import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.AbstractCompiler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the JDK cache look up and download a JDK during a build: messages go to the build log,
 * cancelling the build cancels a running download, and downloads need no confirmation.
 */
public class JdkLocator implements JdkBundleWizardState {
    private final BuildLogger logger;
    private final AbstractCompiler compiler;
    @Nullable
    private AbstractCompiler.Cancelable cancelable;
    private int percentCompleted;
    private int secondaryPercentCompleted;

    public JdkLocator(@NotNull BuildLogger logger, @NotNull AbstractCompiler compiler) {
        this.logger = logger;
        this.compiler = compiler;
    }

    @Override
    public void setStatusMessage(String message) {
        logger.info(message);
    }

    @Override
    public void setDetailMessage(String message) {
        // Null and empty detail texts are dropped so the verbose log gets no blank lines.
        if (message != null && !message.isEmpty()) {
            logger.verbose(LogMarkup.dim(message));
        }
    }

    @Override
    public void showWarning(@NotNull String message, @NotNull String key) {
        logger.warning(message, key);
    }

    @Override
    public synchronized void setCancelAction(@Nullable Runnable cancelAction) {
        // The previous hook is unregistered first, so an action from an earlier step is no longer
        // run when the build is cancelled; passing null only clears it.
        if (cancelable != null) {
            compiler.removeCancelable(cancelable);
            cancelable = null;
        }
        if (cancelAction != null) {
            cancelable = cancelAction::run;
            compiler.addCancelable(cancelable);
        }
    }

    @Override
    public void setPercentCompleted(int percent) {
        percentCompleted = percent;
    }

    @Override
    public int getPercentCompleted() {
        return percentCompleted;
    }

    @Override
    public void setSecondaryPercentCompleted(int percent) {
        secondaryPercentCompleted = percent;
    }

    @Override
    public int getSecondaryPercentCompleted() {
        return secondaryPercentCompleted;
    }

    @Override
    public void setIndeterminateProgress(boolean indeterminateProgress) {
    }

    @Override
    public void showFailure(String message) {
        // All failures are logged under the same warning key.
        logger.warning(message, "jdkDownloadFailed");
    }

    @Override
    public boolean isCancelled() {
        return compiler.isCanceled();
    }
}
