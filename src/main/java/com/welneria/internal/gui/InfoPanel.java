package com.welneria.internal.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jidesoft.swing.StyledLabel;

import org.jetbrains.annotations.NotNull;

/**
 * A panel that shows information about the current selection in a styled label, optionally scrollable.
 */
public class InfoPanel extends JPanel {
    private final StyledLabel styledLabel = new StyledLabel();

    /**
     * @param scrollable whether the label is placed in a scroll pane
     */
    public InfoPanel(boolean scrollable) {
        super(new BorderLayout());
        styledLabel.setLineWrap(true);
        styledLabel.setVerticalAlignment(StyledLabel.TOP);
        styledLabel.setBorder(BorderUtil.createEmptyBorder(3, 3, 3, 3));
        add(scrollable ? new ScrollPane(styledLabel) : styledLabel, BorderLayout.CENTER);
    }

    public void setInfoText(@NotNull String text) {
        styledLabel.clearStyleRanges();
        styledLabel.setText(text);
    }

    @NotNull
    public StyledLabel getStyledLabel() {
        return styledLabel;
    }

    /** The component that shows the text. */
    @NotNull
    public JComponent getTextComponent() {
        return styledLabel;
    }
}
