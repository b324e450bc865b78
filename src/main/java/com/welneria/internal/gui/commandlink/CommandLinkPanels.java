package com.welneria.internal.gui.commandlink;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * Panels that group command links under a title.
 */
public final class CommandLinkPanels {

    private CommandLinkPanels() {
    }

    /**
     * A transparent panel with the title on top; components added to it go one per row.
     */
    public static JPanel createTitledPanel(@Nls String title) {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", ""));
        panel.setOpaque(false);
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 1));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        panel.add(titleLabel);
        return panel;
    }
}
