package com.welneria.internal.gui;

import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps components in line with the current look and feel theme.
 */
public final class ThemeUtil {
    private static final String THEMED_KEY = "ThemeUtil.themed";

    private ThemeUtil() {
    }

    /**
     * Runs the handler now and again each time the component's UI is updated, for example after the
     * look and feel has changed.
     */
    public static <T extends JComponent> void addUpdateUIHandler(@NotNull T component, @NotNull Consumer<? super T> handler) {
        handler.accept(component);
        component.addPropertyChangeListener("UI", e -> handler.accept(component));
    }

    /**
     * The component takes the panel colors of the theme, now and after each look and feel change.
     */
    public static void install(@NotNull JComponent component) {
        if (Boolean.TRUE.equals(component.getClientProperty(THEMED_KEY))) {
            return;
        }
        component.putClientProperty(THEMED_KEY, Boolean.TRUE);
        addUpdateUIHandler(component, c -> {
            c.setBackground(BorderUtil.getPanelBackground());
            c.setForeground(Theme.getDefaultForeground());
        });
    }

    public static void applyTheme(@NotNull JComponent component) {
        install(component);
    }

    public static void applyDefaultTheme(@NotNull JComponent component) {
        install(component);
    }
}
