package com.welneria.internal.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only, transparent, word-wrapping label that renders HTML with the label font. Links with a
 * web URL open in the browser; other link targets (help topic IDs) are left to subclasses that override openLink.
 */
public class HtmlLabel extends JEditorPane {
    private static final int WRAP_WIDTH = 400;

    private int laidOutWidth;

    public HtmlLabel() {
        this("");
    }

    public HtmlLabel(@Nullable String text) {
        setEditorKit(new HTMLEditorKit());
        setContentType("text/html");
        setEditable(false);
        setOpaque(false);
        setFocusable(false);
        setBorder(null);
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        Font font = UIManager.getFont("Label.font");
        if (font != null) {
            setFont(font);
        }
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                openLink(e.getURL() != null ? e.getURL().toString() : e.getDescription());
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // comes after the layout under way (a window may still grow then): the width kept is the one to wrap at
                laidOutWidth = getWidth();
                revalidate();
            }
        });
        setText(text);
    }

    @Override
    public void setText(@Nullable String text) {
        super.setText(toHtml(text == null ? "" : text));
        setCaretPosition(0);
    }

    /**
     * The component to put into a layout: the label itself.
     */
    @NotNull
    public javax.swing.JComponent getComponent() {
        return this;
    }

    protected void openLink(@Nullable String link) {
        if (link == null || link.isEmpty()) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://") || link.startsWith("mailto:")) {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(link));
                    return;
                }
            } catch (IOException | URISyntaxException | UnsupportedOperationException ignored) {
            }
        }
    }

    /**
     * The text wraps at the wrap width at most, or at the width of a longer unbreakable part. The preferred
     * height is taken for the current width; a width narrower than that counts only once the label has kept it
     * past a layout (a layout may squeeze the label before the window is packed or grows for a page).
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        int width = Math.min(size.width, Math.max(BorderUtil.scale(WRAP_WIDTH), super.getMinimumSize().width));
        if (getWidth() < width) {
            View view = getUI().getRootView(this);
            view.setSize(getWidth() > 0 && getWidth() == laidOutWidth ? getWidth() : width, Integer.MAX_VALUE);
            size.height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + getInsets().top + getInsets().bottom;
        }
        size.width = width;
        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        size.width = Math.min(size.width, BorderUtil.scale(50));
        return size;
    }

    /**
     * Text with markup is taken as HTML; plain text is escaped and its line breaks are kept.
     */
    @NotNull
    static String toHtml(@NotNull String text) {
        String trimmed = text.trim();
        if (trimmed.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        if (trimmed.indexOf('<') >= 0 && trimmed.indexOf('>') > trimmed.indexOf('<')) {
            return "<html>" + text + "</html>";
        }
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        return "<html>" + escaped + "</html>";
    }
}
