/*
 * Builds a horizontal separator line that can be preceded by a title label taken from the
 * inherited label text and icon. One boolean decides whether that title appears at all, and the
 * other decides whether it is drawn bold.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Bean for the separator component, with the properties that SeparatorComponentBeanInfo describes.
 */
public class SeparatorComponent extends AbstractLabelWithIconComponent {

    private boolean specialTitleFont;
    private boolean enabledTitleText = true;

    public boolean isSpecialTitleFont() {
        return specialTitleFont;
    }

    public void setSpecialTitleFont(boolean specialTitleFont) {
        this.specialTitleFont = specialTitleFont;
    }

    public boolean isEnabledTitleText() {
        return enabledTitleText;
    }

    public void setEnabledTitleText(boolean enabledTitleText) {
        this.enabledTitleText = enabledTitleText;
    }

    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setOpaque(false);
        String text = getLabelText();
        // The title is added only when it is enabled and the text is neither null nor empty;
        // otherwise the separator spans the whole width on its own.
        if (enabledTitleText && text != null && !text.isEmpty()) {
            JLabel label = new JLabel(text, createLabelIcon(), JLabel.LEADING);
            if (specialTitleFont) {
                // deriveFont keeps the label's current font family and size and changes only the
                // style to bold.
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            }
            panel.add(label, BorderLayout.WEST);
        }
        // The GridBag wrapper, with weight 1 and HORIZONTAL fill, keeps the separator at its
        // preferred height and centered vertically beside the label while stretching it across the
        // width that remains.
        JPanel separatorPanel = new JPanel(new GridBagLayout());
        separatorPanel.setOpaque(false);
        separatorPanel.add(new JSeparator(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(separatorPanel, BorderLayout.CENTER);
        return panel;
    }
}
