package com.install4j.runtime.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A read-only pane that renders HTML. Clicked links are opened in the browser.
 */
public class HtmlTextPane extends JTextPane {

    /**
     * Where the caret goes after the text is replaced, which decides the scroll position.
     */
    public enum CaretTarget {
        START,
        END,
        /**
         * The caret keeps its offset as far as the new text allows.
         */
        KEEP
    }

    private final CaretTarget caretTarget;

    public HtmlTextPane(CaretTarget caretTarget) {
        this.caretTarget = caretTarget;
        setContentType("text/html");
        setEditable(false);
        addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null
                    && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    Desktop.getDesktop().browse(event.getURL().toURI());
                } catch (IOException | URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the shown text and places the caret as configured.
     */
    public void updateText(String html) {
        int oldPosition = getCaretPosition();
        setText(html);
        int length = getDocument().getLength();
        switch (caretTarget) {
            case START -> setCaretPosition(0);
            case END -> setCaretPosition(length);
            case KEEP -> setCaretPosition(Math.min(oldPosition, length));
        }
    }
}
