package com.install4j.runtime.installer.platform.win32;

import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Taskbar;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * The taskbar button of a window: progress display and attention requests. Where the desktop has no such
 * support, the calls have no effect.
 */
public class WinTaskBar {

    /**
     * The progress display of the taskbar button.
     */
    public enum ProgressState {
        NOPROGRESS(Taskbar.State.OFF),
        INDETERMINATE(Taskbar.State.INDETERMINATE),
        NORMAL(Taskbar.State.NORMAL),
        ERROR(Taskbar.State.ERROR),
        PAUSED(Taskbar.State.PAUSED);

        private final Taskbar.State state;

        ProgressState(Taskbar.State state) {
            this.state = state;
        }
    }

    private final Window window;

    private WinTaskBar(@Nullable Window window) {
        this.window = window;
    }

    /**
     * The taskbar button of the window of the component.
     */
    public static WinTaskBar getTaskBar(@Nullable Component component) {
        Window window = component == null || component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
        return new WinTaskBar(window);
    }

    public void setProgressState(ProgressState progressState) {
        if (isSupported(Taskbar.Feature.PROGRESS_STATE_WINDOW)) {
            Taskbar.getTaskbar().setWindowProgressState(window, progressState.state);
        }
    }

    /**
     * Shows the progress as the fraction value / maximum.
     */
    public void setProgress(long value, long maximum) {
        if (maximum > 0 && isSupported(Taskbar.Feature.PROGRESS_VALUE_WINDOW)) {
            int percent = (int)Math.max(0, Math.min(100, value * 100 / maximum));
            Taskbar.getTaskbar().setWindowProgressValue(window, percent);
        }
    }

    /**
     * Flashes the taskbar button until the window is activated.
     */
    public void flash() {
        if (window != null && !window.isActive() && isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW)) {
            Taskbar.getTaskbar().requestWindowUserAttention(window);
        }
    }

    private boolean isSupported(Taskbar.Feature feature) {
        try {
            return window != null && Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(feature);
        } catch (UnsupportedOperationException | SecurityException e) {
            return false;
        }
    }
}
