package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.screens.components.TextSource;
import com.install4j.runtime.beans.widgets.TextComponentWidgetStyle;

/**
 * Bean for the html display form component, with the properties that HtmlDisplayFormComponentBeanInfo and AbstractHtmlDisplayFormComponentBeanInfo describe.
 */
public abstract class HtmlDisplayFormComponent extends LeadingLabelComponent {

    private DocumentUpdateCaretPosition documentUpdateCaretPosition;
    private String variableName = "";
    private int height;
    private TextSource textSource;
    private ExternalFile displayedTextFile;
    private String displayedText = "";
    private String widgetStyleId = "";
    private TextComponentWidgetStyle widgetStyle;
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
}
