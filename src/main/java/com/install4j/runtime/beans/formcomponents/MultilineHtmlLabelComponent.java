/*
 * Renders HTML text in a borderless, transparent, read-only editor pane, and keeps the HTML, the
 * widget style and the selectability setting as bean properties.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.widgets.LabelWidgetStyle;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * Bean for the multiline html label component, with the properties that MultilineHtmlLabelComponentBeanInfo describes.
 */
public class MultilineHtmlLabelComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * Empty by default, so the pane shows an empty HTML document.
     */
    private String labelHtml = "";
    private String widgetStyleId = "";
    private LabelWidgetStyle widgetStyle = new LabelWidgetStyle();
    private boolean makeTextSelectable;

    public String getLabelHtml() {
        return labelHtml;
    }

    public void setLabelHtml(String labelHtml) {
        this.labelHtml = labelHtml;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public LabelWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(LabelWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public boolean isMakeTextSelectable() {
        return makeTextSelectable;
    }

    public void setMakeTextSelectable(boolean makeTextSelectable) {
        this.makeTextSelectable = makeTextSelectable;
    }

    @Override
    public JComponent createCenterComponent() {
        // The text/html content type makes the pane parse labelHtml as HTML instead of showing the
        // tags.
        JEditorPane editorPane = new JEditorPane("text/html", labelHtml);
        editorPane.setEditable(false);
        // Non-focusable by default, so keyboard focus traversal skips the label.
        editorPane.setFocusable(makeTextSelectable);
        // Non-opaque and without a border, so the pane looks like a label on the form background.
        editorPane.setOpaque(false);
        editorPane.setBorder(null);
        // HONOR_DISPLAY_PROPERTIES makes the pane use the component's font and foreground where
        // the HTML sets no style, so it matches the surrounding labels.
        editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        return editorPane;
    }
}
