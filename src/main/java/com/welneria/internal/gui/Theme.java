package com.welneria.internal.gui;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

/**
 * The standard gaps and indents of form layouts (scaled pixels, for MigLayout constraints) and the
 * theme colors for secondary, error and selection texts.
 */
public final class Theme {
    private static final int GAP = 5;
    private static final int INDENT = 20;
    private static final int LABEL_GAP = 10;

    private Theme() {
    }

    /** The gap between related components. */
    public static int getGap() {
        return UIScale.scale(GAP);
    }

    public static int gap() {
        return getGap();
    }

    public static int getHorizontalGap() {
        return getGap();
    }

    public static int getSpacing() {
        return getGap();
    }

    /** The indent of components that depend on the component above them. */
    public static int getIndent() {
        return UIScale.scale(INDENT);
    }

    /** The indent of a dependent row plus the gap, the left gap of a dependent label. */
    public static int getIndentGap() {
        return getIndent() + getGap();
    }

    public static int indentGap() {
        return getIndentGap();
    }

    /** The indent that puts a component under the text of the check box above it. */
    public static int checkBoxIndentGap() {
        Object icon = UIManager.get("CheckBox.icon");
        int iconWidth = icon instanceof javax.swing.Icon i ? i.getIconWidth() : UIScale.scale(16);
        return iconWidth + UIScale.scale(4);
    }

    /** The gap between a label and its field. */
    public static int getLabelGap() {
        return UIScale.scale(LABEL_GAP);
    }

    public static int getFieldGap() {
        return getLabelGap();
    }

    @NotNull
    public static Color getDisabledColor() {
        return color("Label.disabledForeground", Color.GRAY);
    }

    @NotNull
    public static Color getDefaultForeground() {
        return color("Label.foreground", Color.BLACK);
    }

    @NotNull
    public static Color getIdTextColor() {
        return getDisabledColor();
    }

    @NotNull
    public static Color getSelectionColor() {
        return color("List.selectionBackground", new Color(0x2675bf));
    }

    @NotNull
    public static Color errorColor() {
        return color("Component.error.focusedBorderColor", new Color(0xd93a3a));
    }

    /** The gray color of hint texts in styled labels. */
    @NotNull
    public static Color getHintStyle() {
        return getDisabledColor();
    }

    /** The font style of annotations in styled labels. */
    public static int annotationStyle() {
        return Font.ITALIC;
    }

    @NotNull
    private static Color color(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        return color != null ? color : fallback;
    }
}
