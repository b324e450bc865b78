package com.welneria.internal.gui;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Installs cell renderers so that they follow look and feel changes: a renderer component that is not
 * part of the component tree gets its UI updated together with the list or combo box.
 */
public final class GuiUtil {
    private GuiUtil() {
    }

    public static <T> void setRenderer(@NotNull JList<T> list, @NotNull ListCellRenderer<? super T> renderer) {
        list.setCellRenderer(renderer);
        followUI(list, renderer);
    }

    public static <T> void setListCellRenderer(@NotNull JList<T> list, @NotNull ListCellRenderer<? super T> renderer) {
        setRenderer(list, renderer);
    }

    public static <T> void installRenderer(@NotNull JList<T> list, @NotNull ListCellRenderer<? super T> renderer) {
        setRenderer(list, renderer);
    }

    public static <T> void installRenderer(@NotNull JComboBox<T> comboBox, @NotNull ListCellRenderer<? super T> renderer) {
        comboBox.setRenderer(renderer);
        followUI(comboBox, renderer);
    }

    /**
     * A fully transparent color, for backgrounds that let the parent show through.
     */
    @NotNull
    public static Color getTransparentColor() {
        return new Color(0, 0, 0, 0);
    }

    /**
     * Prepares a label that is placed on a renderer panel: transparent, so that the panel's selection
     * background shows.
     */
    @NotNull
    public static <T extends JComponent> T setupLabel(@NotNull T label) {
        label.setOpaque(false);
        return label;
    }

    private static void followUI(JComponent owner, Object renderer) {
        if (renderer instanceof JComponent rendererComponent) {
            owner.addPropertyChangeListener("UI", e -> SwingUtilities.updateComponentTreeUI(rendererComponent));
        }
    }
}
