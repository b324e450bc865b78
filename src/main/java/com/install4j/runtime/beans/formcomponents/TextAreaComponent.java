/*
 * Adds line-wrap and word-wrap settings on top of the inherited text area and applies them when
 * the area is built.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JTextArea;

/**
 * Bean for the text area component, with the properties that TextAreaComponentBeanInfo describes.
 */
public class TextAreaComponent extends AbstractTextAreaComponent {

    private boolean lineWrap;
    private boolean wrapWordStyle;

    public boolean isLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(boolean lineWrap) {
        this.lineWrap = lineWrap;
    }

    public boolean isWrapWordStyle() {
        return wrapWordStyle;
    }

    public void setWrapWordStyle(boolean wrapWordStyle) {
        this.wrapWordStyle = wrapWordStyle;
    }

    @Override
    protected JTextArea createTextArea() {
        // Calling super first keeps the base configuration, and the two wrap settings set
        // afterwards override any wrap values set there.
        JTextArea textArea = super.createTextArea();
        textArea.setLineWrap(lineWrap);
        // Word-style wrapping affects the layout only when line wrap is on.
        textArea.setWrapStyleWord(wrapWordStyle);
        return textArea;
    }
}
