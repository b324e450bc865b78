package com.welneria.internal.gui;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The heading of a section in a form: a bold title followed by a separator line, with an optional help icon.
 */
public class SectionLabel extends JPanel {
    private final JLabel titleLabel;

    public SectionLabel(@NotNull String title) {
        this(title, null);
    }

    public SectionLabel(@NotNull String title, @Nullable String helpText) {
        super(new MigLayout("insets 0, fillx", "[][grow, fill]" + (helpText != null ? "[]" : "")));
        setOpaque(false);
        titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        add(titleLabel);
        add(new JSeparator(), "growx, aligny center");
        if (helpText != null) {
            add(new HelpLabel(helpText));
        }
    }

    @NotNull
    public String getTitle() {
        return titleLabel.getText();
    }
}
