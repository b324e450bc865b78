package com.welneria.internal.gui;

import com.install4j.api.context.ProgressInterface;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

/**
 * A progress bar with a status text above it and an optional detail text below it. Progress can be reported
 * from any thread; the components are updated on the event dispatch thread.
 */
public class ProgressPanel extends JPanel implements ProgressInterface {
    private final JLabel statusLabel = new JLabel(" ");
    private final JLabel detailLabel = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private volatile int percentCompleted;
    private volatile int secondaryPercentCompleted;
    private volatile boolean cancelled;

    /**
     * @param showDetail whether a detail text is shown under the progress bar
     */
    public ProgressPanel(boolean showDetail) {
        super(new MigLayout("insets 0, wrap 1, fillx", "[grow, fill]"));
        add(statusLabel);
        add(progressBar);
        if (showDetail) {
            add(detailLabel);
        }
    }

    private static void onEdt(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }

    public void setProgressText(@Nullable String text) {
        setStatusMessage(text);
    }

    public void setIndeterminate(boolean indeterminate) {
        setIndeterminateProgress(indeterminate);
    }

    @Override
    public void setStatusMessage(String message) {
        onEdt(() -> statusLabel.setText(message == null || message.isEmpty() ? " " : message));
    }

    @Override
    public void setDetailMessage(String message) {
        onEdt(() -> detailLabel.setText(message == null || message.isEmpty() ? " " : message));
    }

    @Override
    public void setPercentCompleted(int percent) {
        percentCompleted = percent;
        onEdt(() -> {
            progressBar.setIndeterminate(false);
            progressBar.setValue(percent);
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
        onEdt(() -> progressBar.setIndeterminate(indeterminateProgress));
    }

    @Override
    public void showFailure(String message) {
        setStatusMessage(message);
    }

    /** Asks the running work to stop; it sees this through {@link #isCancelled()}. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
