package com.welneria.internal.gui.laf;

import java.awt.Window;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps one window in step with the installed look and feel. A change of the look and feel
 * updates the window's component tree, including the menu bar, at once while the window is
 * active, and otherwise when it is activated next.
 */
public class LafSynchronizer {
    private final JMenuBar menuBar;
    private final PropertyChangeListener lafListener;
    private int appliedGeneration;
    private boolean active;

    /**
     * @param config the settings the look and feel is installed from
     * @param menuBar the menu bar of the window
     */
    public LafSynchronizer(@NotNull LafConfig config, @NotNull JMenuBar menuBar) {
        this.menuBar = menuBar;
        appliedGeneration = LookAndFeelInstaller.getGeneration();
        lafListener = e -> {
            if ("lookAndFeel".equals(e.getPropertyName()) && active) {
                SwingUtilities.invokeLater(this::update);
            }
        };
    }

    public void activate() {
        if (!active) {
            UIManager.addPropertyChangeListener(lafListener);
        }
        active = true;
        update();
    }

    public void deactivate() {
        active = false;
        UIManager.removePropertyChangeListener(lafListener);
    }

    private void update() {
        int generation = LookAndFeelInstaller.getGeneration();
        if (generation != appliedGeneration) {
            appliedGeneration = generation;
            Window window = SwingUtilities.getWindowAncestor(menuBar);
            SwingUtilities.updateComponentTreeUI(window != null ? window : menuBar);
        }
    }
}
