/*
 * Keeps one static list of open project frames in the order they were added, shared by all callers
 * and exposed only through an unmodifiable view. Adding or removing a frame updates every frame's
 * window menu, so navigation is enabled only while more than one window is open. switchWindow
 * moves through the list and wraps around at either end.
 */
package com.install4j.build;

import com.welneria.internal.gui.AppWindows;

import java.awt.Frame;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WindowManager {

    private static LinkedList<ProjectFrame> openWindows = new LinkedList<>();
    private static List<ProjectFrame> openWindowsView = Collections.unmodifiableList(openWindows);

    private WindowManager() {
    }

    public static List<ProjectFrame> getOpenWindows() {
        return openWindowsView;
    }

    public static void updateWindowStates() {
        boolean switcherEnabled = openWindows.size() > 1;
        for (ProjectFrame frame : openWindows) {
            frame.getWindowMenu().setNavigationEnabled(switcherEnabled);
        }
    }

    public static void addWindow(ProjectFrame frame) {
        // Duplicates are ignored, so each frame appears in the list only once.
        if (openWindows.contains(frame)) return;
        openWindows.addLast(frame);
        updateWindowStates();
    }

    public static void removeWindow(ProjectFrame frame) {
        openWindows.remove(frame);
        updateWindowStates();

        // Calls refreshAll on the removed frame's content view only when no remaining open frame
        // has exactly the same class.
        for (ProjectFrame w : openWindows) {
            if (w.getClass() == frame.getClass()) {
                return;
            }
        }
        frame.getContentView().refreshAll();
    }

    /**
     * With the list [A, B, C] and current B, up selects C and down selects A. From C, up wraps
     * around to A; from A, down wraps around to C.
     */
    public static void switchWindow(boolean up, ProjectFrame currentFrame) {
        ListIterator<ProjectFrame> it = openWindows.listIterator();
        ProjectFrame target = null;
        while (it.hasNext()) {
            ProjectFrame next = it.next();
            if (next == currentFrame) {
                break;
            }
        }
        if (up) {
            if (it.hasNext()) {
                target = it.next();
            } else {
                target = openWindows.getFirst();
            }
        } else if (it.hasPrevious() && it.previous() != null && it.hasPrevious()) {
            target = it.previous();
        } else {
            target = openWindows.getLast();
        }
        bringToFront(target);
    }

    public static void bringToFront(AppWindows comp) {
        // An iconified window is first restored to its normal state, so toFront has a visible
        // window to raise.
        if ((comp.getExtendedState() & Frame.ICONIFIED) != 0) {
            comp.setExtendedState(Frame.NORMAL);
        }
        comp.toFront();
    }
}
