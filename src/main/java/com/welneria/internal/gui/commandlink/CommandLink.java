package com.welneria.internal.gui.commandlink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A flat button with a bold title and an optional description below it, for choosing one of a few
 * commands in a dialog. It can carry the object it stands for.
 */
public class CommandLink extends JButton {
    private final JLabel titleLabel;
    private final JLabel descriptionLabel;
    private final Object value;

    public CommandLink(@Nls String title) {
        this(title, null);
    }

    public CommandLink(@Nls String title, @Nullable Object value) {
        this.value = value;
        setLayout(new MigLayout("insets 6 8 6 8, wrap, hidemode 3", "[grow, fill]", "[]2[]"));
        setHorizontalAlignment(SwingConstants.LEFT);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getAccessibleContext().setAccessibleName(title);
        titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        Color linkColor = UIManager.getColor("Component.linkColor");
        if (linkColor != null) {
            titleLabel.setForeground(linkColor);
        }
        descriptionLabel = new JLabel();
        descriptionLabel.setVisible(false);
        add(titleLabel);
        add(descriptionLabel);
        getModel().addChangeListener(e -> setContentAreaFilled(getModel().isRollover() || getModel().isPressed()));
    }

    /**
     * The object this link stands for, or null.
     */
    @Nullable
    public Object getValue() {
        return value;
    }

    public CommandLink withName(String name) {
        setName(name);
        return this;
    }

    /**
     * Sets the text shown below the title; it may be HTML.
     */
    public CommandLink withDescription(@Nls String description) {
        descriptionLabel.setText(description == null ? "" : description.startsWith("<html>") ? description : "<html>" + description + "</html>");
        descriptionLabel.setVisible(description != null && !description.isEmpty());
        return this;
    }
}
