package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the abstract text area component, with the properties that AbstractTextAreaComponentBeanInfo describes.
 */
public abstract class AbstractTextAreaComponent extends TextComponent {

    private int columns;
    private boolean useLabelFont;
    private boolean fillVertical;
    private int rows;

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
}
