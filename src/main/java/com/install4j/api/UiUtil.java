package com.install4j.api;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * User interface helpers.
 */
public class UiUtil {

    private UiUtil() {
    }

    /**
     * The window that dialogs should be owned by: the active window, otherwise the first visible frame, or null.
     */
    public static Window getParentWindow() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (active != null) {
            return active;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                return frame;
            }
        }
        return null;
    }
}
