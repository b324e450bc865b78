/*
 * A button whose icon is a color swatch and which opens a color dialog when clicked. If the user
 * picks a color that differs from the current one, setSelectedColor updates the field and the
 * swatch, and then each color listener gets an action event with the command "colorChanged".
 * Setting the color in code does not notify those listeners.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button that shows the selected color as a swatch and lets the user choose another color.
 */
public class ColorChooser extends JButton {
    /**
     * Starts white with a gray border, matching the initial selectedColor.
     */
    private final ColorIcon swatch = new ColorIcon(Color.WHITE, Color.GRAY);
    private final List<ActionListener> colorListeners = new ArrayList<>();
    private Color selectedColor = Color.WHITE;

    public ColorChooser() {
        swatch.setIconWidth(BorderUtil.scale(24));
        swatch.setIconHeight(BorderUtil.scale(14));
        setIcon(swatch);
        setToolTipText(SwingMessages.getMessage("chooseColor.tooltip", "Choose Color"));
        addActionListener(e -> chooseColor());
    }

    private void chooseColor() {
        Color color = JColorChooser.showDialog(this, SwingMessages.getMessage("chooseColor.tooltip", "Choose Color"), selectedColor);
        // The dialog returns null when it is closed without a choice; picking the same color again
        // fires nothing.
        if (color != null && !color.equals(selectedColor)) {
            setSelectedColor(color);
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "colorChanged");
            // The loop runs over a copy, so a listener that adds another listener does not break
            // it.
            for (ActionListener listener : new ArrayList<>(colorListeners)) {
                listener.actionPerformed(event);
            }
        }
    }

    /** The listener is told when the user has chosen another color. */
    public void addColorListener(@NotNull ActionListener listener) {
        colorListeners.add(listener);
    }

    @NotNull
    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(@Nullable Color color) {
        // Null falls back to white, so getSelectedColor never returns null.
        selectedColor = color != null ? color : Color.WHITE;
        swatch.setColor(selectedColor);
        repaint();
    }
}
