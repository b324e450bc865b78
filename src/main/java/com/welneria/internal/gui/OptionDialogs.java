package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal questions whose buttons are the constants of an enum (labelled by their string form).
 */
public final class OptionDialogs {
    private OptionDialogs() {
    }

    /**
     * Asks the question with one button for each constant of the enum of the default option and returns the
     * chosen constant; closing the dialog gives the cancel option.
     *
     * @param optionType  ignored: the buttons are given by the enum
     * @param messageType the message type of {@link JOptionPane}, which gives the icon if none is given
     * @param resizable   whether the dialog can be resized
     */
    @NotNull
    public static <E extends Enum<E>> E selectOption(@Nullable Component parent, @NotNull String message, @Nullable String title,
                                                     int optionType, int messageType, @Nullable Icon icon,
                                                     @NotNull E defaultOption, @NotNull E cancelOption, boolean resizable) {
        E[] options = defaultOption.getDeclaringClass().getEnumConstants();
        JOptionPane pane = new JOptionPane(new HtmlLabel(message), messageType, JOptionPane.DEFAULT_OPTION, icon, options, defaultOption);
        javax.swing.JDialog dialog = pane.createDialog(parent, title);
        dialog.setResizable(resizable);
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        for (E option : options) {
            if (option == value) {
                return option;
            }
        }
        return cancelOption;
    }
}
