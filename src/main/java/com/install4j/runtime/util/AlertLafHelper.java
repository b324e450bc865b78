package com.install4j.runtime.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Gives panels the look of alert dialogs: a larger bold title, the alert font and a separator line below the
 * content.
 */
public class AlertLafHelper {

    private static final float TITLE_SIZE_FACTOR = 1.15f;

    private AlertLafHelper() {
    }

    /**
     * Makes the component a title: bold and somewhat larger than the alert font.
     */
    public static <T extends JComponent> T makeAlertTitleLabel(T label) {
        Font font = getAlertFont();
        label.setFont(font.deriveFont(Font.BOLD, font.getSize2D() * TITLE_SIZE_FACTOR));
        return label;
    }

    /**
     * Gives the component the font of alert dialogs.
     */
    public static JComponent alertFont(JComponent component) {
        component.setFont(getAlertFont());
        return component;
    }

    /**
     * Draws a separator line below the component, in addition to its border.
     */
    public static void applyBottomSeparator(JComponent component) {
        Color color = UIManager.getColor("Separator.foreground");
        if (color == null) {
            color = Color.GRAY;
        }
        Border separator = BorderFactory.createMatteBorder(0, 0, 1, 0, color);
        Border existing = component.getBorder();
        component.setBorder(existing == null ? separator : BorderFactory.createCompoundBorder(separator, existing));
    }

    private static Font getAlertFont() {
        Font font = UIManager.getFont("OptionPane.messageFont");
        if (font == null) {
            font = UIManager.getFont("Label.font");
        }
        return font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 13);
    }
}
