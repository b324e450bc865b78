package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Bean for the abstract text area component, with the properties that AbstractTextAreaComponentBeanInfo describes.
 */
public abstract class AbstractTextAreaComponent extends TextComponent {

    private int columns = 0;
    private boolean useLabelFont;
    private boolean fillVertical;
    private int rows = 5;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isUseLabelFont() {
        return useLabelFont;
    }

    public void setUseLabelFont(boolean useLabelFont) {
        this.useLabelFont = useLabelFont;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Creates a text area with the configured size inside a scroll pane.
     */
    protected JTextArea createTextArea() {
        JTextArea textArea = new JTextArea(getInitialText(), rows, columns);
        if (useLabelFont) {
            textArea.setFont(UIManager.getFont("Label.font"));
        }
        return textArea;
    }

    @Override
    public JComponent createCenterComponent() {
        return new JScrollPane(createTextArea());
    }

    /**
     * With zero columns the text area fills the horizontal space.
     */
    @Override
    public boolean isFillCenterHorizontal() {
        return columns == 0;
    }
}
