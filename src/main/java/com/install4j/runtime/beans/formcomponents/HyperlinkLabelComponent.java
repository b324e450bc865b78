/*
 * Shows the hyperlink text as a link-styled HTML label with a hand cursor, after a leading label.
 * The url and the widget style are stored as bean properties, and createCenterComponent does not
 * read them.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.widgets.HyperlinkWidgetStyle;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Bean for the hyperlink label component, with the properties that HyperlinkLabelComponentBeanInfo describes.
 */
public class HyperlinkLabelComponent extends LeadingLabelComponent {

    private String hyperlinkText = "";
    /**
     * Empty by default, like the other text properties.
     */
    private String url = "";
    private String widgetStyleId = "";
    private HyperlinkWidgetStyle widgetStyle = new HyperlinkWidgetStyle();

    public String getHyperlinkText() {
        return hyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText = hyperlinkText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public HyperlinkWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(HyperlinkWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    @Override
    public JComponent createCenterComponent() {
        // Escaping keeps text such as "<b>" visible as typed instead of turning the rest bold.
        JLabel label = new JLabel("<html><a href=\"\">" + HtmlEscaper.escape(hyperlinkText) + "</a></html>");
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return label;
    }

    /**
     * Escapes the characters that have a meaning in HTML.
     */
    private static final class HtmlEscaper {
        /**
         * The order matters: escaping & after < would turn "&lt;" into "&amp;lt;". For example,
         * "Tom & Jerry" becomes "Tom &amp; Jerry", and null becomes empty.
         */
        static String escape(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
