package com.welneria.internal.gui;

import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs tasks with a progress dialog (see {@link ProgressRunner}) and lets the running task report its
 * progress to the dialog through a {@link ProgressMonitor} for the same parent component.
 */
public final class ProgressDialog {
    private ProgressDialog() {
    }

    public static <T> T runWithProgress(@NotNull Callable<T> task, @NotNull String message, @Nullable Component parent) {
        return ProgressRunner.runWithProgress(task, message, parent);
    }

    /**
     * Runs the task with a progress dialog that has a cancel button. Throws {@link CancelledException} if the
     * user cancels.
     */
    public static <T> T runCancellable(@NotNull Callable<T> task, @NotNull String message, @Nullable Component parent) throws UserCanceledException {
        try {
            return ProgressRunner.runCancellable(task, message, parent, null);
        } catch (CancelSupport.CanceledException e) {
            throw new CancelledException();
        } catch (ProgressRunner.TaskException e) {
            if (e.getCause() instanceof UserCanceledException canceled) {
                throw canceled;
            }
            throw e;
        }
    }

    /**
     * Sets what the cancel button of the running task's dialog does in addition to interrupting the task.
     */
    public static void setCancelAction(@Nullable Component parent, @Nullable Runnable cancelAction) {
        ProgressRunner.DialogState state = ProgressRunner.getActiveDialog(parent);
        if (state != null) {
            state.cancelAction = cancelAction;
        }
    }

    /**
     * Reports the progress of a task to the progress dialog shown for the parent component.
     */
    public static class ProgressMonitor implements ProgressInterface {
        private final Component parent;
        private volatile int percentCompleted;
        private volatile int secondaryPercentCompleted;

        public ProgressMonitor(@Nullable Component parent) {
            this.parent = parent;
        }

        private void update(@NotNull java.util.function.Consumer<ProgressRunner.DialogState> change) {
            ProgressRunner.DialogState state = ProgressRunner.getActiveDialog(parent);
            if (state != null) {
                EventQueue.invokeLater(() -> change.accept(state));
            }
        }

        @Override
        public void setStatusMessage(String message) {
            update(state -> state.statusLabel.setText(message == null || message.isEmpty() ? " " : message));
        }

        @Override
        public void setDetailMessage(String message) {
            update(state -> state.progressBar.setToolTipText(message));
        }

        @Override
        public void setPercentCompleted(int percent) {
            percentCompleted = percent;
            update(state -> {
                state.progressBar.setIndeterminate(false);
                state.progressBar.setValue(percent);
            });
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
            update(state -> state.progressBar.setIndeterminate(indeterminateProgress));
        }

        @Override
        public void showFailure(String message) {
            update(state -> state.statusLabel.setText(message));
        }

        @Override
        public boolean isCancelled() {
            ProgressRunner.DialogState state = ProgressRunner.getActiveDialog(parent);
            return state != null && state.cancelled.get() || Thread.currentThread().isInterrupted();
        }
    }

    /**
     * The user cancelled the task.
     */
    public static class CancelledException extends CancelSupport.CanceledException {
        public CancelledException() {
            super("cancelled");
        }
    }
}
