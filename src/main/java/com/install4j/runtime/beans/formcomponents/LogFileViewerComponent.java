/*
 * Holds the settings of a log file viewer as bean properties and builds its center area as a
 * read-only text area inside a scroll pane. The text area is created empty here, and its height
 * comes from rows. The leading label comes from LeadingLabelComponent.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.widgets.TextComponentWidgetStyle;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Bean for the log file viewer component, with the properties that LogFileViewerComponentBeanInfo describes.
 */
public class LogFileViewerComponent extends LeadingLabelComponent {

    /**
     * Null until a file is set.
     */
    private File file;
    /**
     * Defaults to 1000.
     */
    private int maxLines = 1000;
    private String widgetStyleId = "";
    private TextComponentWidgetStyle widgetStyle = new TextComponentWidgetStyle();
    private boolean fillVertical;
    /**
     * Defaults to 10 and sets the text area's preferred height in lines.
     */
    private int rows = 10;
    /**
     * Empty by default.
     */
    private String encoding = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public TextComponentWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(TextComponentWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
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

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public JComponent createCenterComponent() {
        // The 0 columns let the layout decide the width; with the default rows of 10 the area is
        // ten lines high.
        JTextArea textArea = new JTextArea(rows, 0);
        // Read-only, so the user can read and select the text but cannot change it.
        textArea.setEditable(false);
        // The scroll pane lets content longer than rows lines scroll instead of growing the form.
        return new JScrollPane(textArea);
    }
}
