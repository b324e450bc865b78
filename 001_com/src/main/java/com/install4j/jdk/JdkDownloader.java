package com.install4j.jdk;

import com.welneria.internal.gui.CancelSupport;
import com.welneria.internal.gui.ProgressRunner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Window;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

/**
 * Lets the JDK cache look up and download a JDK from the IDE: each step runs with a modal,
 * cancellable progress dialog over the owner window.
 */
public class JdkDownloader implements JdkBundleWizardState {
    private final Window owner;
    private volatile boolean cancelled;
    private volatile Runnable cancelAction;
    private volatile int percentCompleted;
    private volatile int secondaryPercentCompleted;

    public JdkDownloader(@Nullable Window owner) {
        this.owner = owner;
    }

    @Override
    public <T> T executeWithProgress(@NotNull String message, @NotNull Supplier<T> step) {
        try {
            return ProgressRunner.runCancellable(step::get, message, owner, () -> {
                cancelled = true;
                Runnable action = cancelAction;
                if (action != null) {
                    action.run();
                }
            });
        } catch (ProgressRunner.TaskException e) {
            // the step's own exception, for example an UnknownHostException when offline
            throw JdkDownloader.<RuntimeException>rethrow(e.getCause());
        } catch (CancelSupport.CanceledException e) {
            cancelled = true;
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable throwable) throws E {
        throw (E)throwable;
    }

    @Override
    public void setCancelAction(@Nullable Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * The progress dialog shows the message of the running step; other messages are not shown.
     */
    @Override
    public void setStatusMessage(String message) {
    }

    @Override
    public void setDetailMessage(String message) {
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
        JOptionPane.showMessageDialog(owner, message, null, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
