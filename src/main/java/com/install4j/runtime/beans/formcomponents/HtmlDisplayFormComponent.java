/*
 * Shows HTML in a read-only editor pane inside a scroll pane. The HTML comes either from a string
 * property or from a file, depending on the text source. createCenterComponent asks
 * getDisplayedContent for the text only once, so later property changes show only in a newly
 * created component. A file that is absent or fails to read yields an empty page rather than an
 * exception.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.screens.components.TextSource;
import com.install4j.runtime.beans.widgets.TextComponentWidgetStyle;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Bean for the html display form component, with the properties that HtmlDisplayFormComponentBeanInfo and AbstractHtmlDisplayFormComponentBeanInfo describe.
 */
public class HtmlDisplayFormComponent extends LeadingLabelComponent {

    private DocumentUpdateCaretPosition documentUpdateCaretPosition = DocumentUpdateCaretPosition.START;
    private String variableName = "";
    /**
     * Preferred height of the scroll pane in pixels; 0 or less keeps the scroll pane's own
     * preferred height.
     */
    private int height = 150;
    /**
     * DIRECT uses displayedText; FILE reads displayedTextFile.
     */
    private TextSource textSource = TextSource.DIRECT;
    private ExternalFile displayedTextFile;
    private String displayedText = "";
    private String widgetStyleId = "";
    private TextComponentWidgetStyle widgetStyle = new TextComponentWidgetStyle();
    private boolean fillVertical;

    public DocumentUpdateCaretPosition getDocumentUpdateCaretPosition() {
        return documentUpdateCaretPosition;
    }

    public void setDocumentUpdateCaretPosition(DocumentUpdateCaretPosition documentUpdateCaretPosition) {
        this.documentUpdateCaretPosition = documentUpdateCaretPosition;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public TextSource getTextSource() {
        return textSource;
    }

    public void setTextSource(TextSource textSource) {
        this.textSource = textSource;
    }

    public ExternalFile getDisplayedTextFile() {
        return displayedTextFile;
    }

    public void setDisplayedTextFile(ExternalFile displayedTextFile) {
        this.displayedTextFile = displayedTextFile;
    }

    public String getDisplayedText() {
        return displayedText;
    }

    public void setDisplayedText(String displayedText) {
        this.displayedText = displayedText;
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

    @Override
    public JComponent createCenterComponent() {
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // The content type is set before the text so the string is parsed as HTML rather than
        // shown as plain text.
        editorPane.setContentType("text/html");
        editorPane.setText(getDisplayedContent());
        JScrollPane scrollPane = new JScrollPane(editorPane);
        if (height > 0) {
            // Keeps the computed preferred width and replaces only the height, so the default of
            // 150 gives a size of (width, 150).
            scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width, height));
        }
        return scrollPane;
    }

    /**
     * The text or the contents of the text file, depending on the text source. A file that
     * cannot be read gives an empty text.
     */
    protected String getDisplayedContent() {
        // Any source other than FILE, null included, falls through to the direct text.
        if (textSource == TextSource.FILE) {
            if (displayedTextFile == null || displayedTextFile.isEmpty()) {
                return "";
            }
            try {
                // Reads the whole file as UTF-8; bytes that are not valid UTF-8 raise
                // MalformedInputException, which is an IOException.
                return Files.readString(Path.of(displayedTextFile.getPath()));
            } catch (IOException | RuntimeException e) {
                return "";
            }
        }
        return displayedText;
    }
}
