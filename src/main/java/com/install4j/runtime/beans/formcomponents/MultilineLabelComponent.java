/*
 * Shows plain text in a wrapped, read-only text area styled like a label, and can hide it when the
 * text is blank.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Bean for the multiline label component, with the properties that MultilineLabelComponentBeanInfo describes.
 */
public class MultilineLabelComponent extends AbstractLabelComponent {

    private String labelText = "";
    private boolean hideIfBlank;
    private boolean makeTextSelectable;

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public boolean isHideIfBlank() {
        return hideIfBlank;
    }

    public void setHideIfBlank(boolean hideIfBlank) {
        this.hideIfBlank = hideIfBlank;
    }

    public boolean isMakeTextSelectable() {
        return makeTextSelectable;
    }

    public void setMakeTextSelectable(boolean makeTextSelectable) {
        this.makeTextSelectable = makeTextSelectable;
    }

    @Override
    public JComponent createCenterComponent() {
        JTextArea textArea = new JTextArea(labelText);
        textArea.setEditable(false);
        textArea.setFocusable(makeTextSelectable);
        // Wrapping is on, and the next line makes it break at word boundaries rather than inside a
        // word.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        textArea.setBorder(null);
        // Uses the look-and-feel label font instead of the text area's default font.
        textArea.setFont(UIManager.getFont("Label.font"));
        // The area stays visible unless hideIfBlank is set and the text is only whitespace; for
        // example, "  " with hideIfBlank hides it, but "a" does not.
        textArea.setVisible(!hideIfBlank || !labelText.trim().isEmpty());
        return textArea;
    }
}
