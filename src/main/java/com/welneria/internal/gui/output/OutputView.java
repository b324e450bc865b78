package com.welneria.internal.gui.output;

import com.welneria.internal.gui.pane.OutputPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Read-only view for output lines that carry ANSI styles: bold, dim, underline, 16 and 24-bit
 * foreground and background colors, and OSC 8 hyperlinks. A click on a link sends an action event
 * whose command is the link target. While a task runs, a progress bar above the text shows its
 * progress.
 */
public class OutputView extends JTextPane {
    private static final Pattern SEQUENCE = Pattern.compile("\u001b\\[([0-9;]*)m|\u001b\\]8;[^;\u001b\u0007]*;([^\u001b\u0007]*)(?:\u001b\\\\|\u0007)");
    private static final String LINK_ATTRIBUTE = "outputLink";
    private static final Color[] BASIC_COLORS = {
        Color.BLACK, new Color(0xC00000), new Color(0x008000), new Color(0xA07000),
        new Color(0x0030C0), new Color(0xA000A0), new Color(0x008080), Color.GRAY
    };

    private final List<ActionListener> actionListeners = new ArrayList<>();
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private OutputPane scrollPane;

    // current style state while text is appended
    private boolean bold;
    private boolean dim;
    private boolean underline;
    private Color foreground;
    private Color background;
    private String link;

    public OutputView() {
        setEditable(false);
        progressBar.setVisible(false);
        progressBar.setStringPainted(true);
    }

    /**
     * Sets font and link handling; call once after the view was configured.
     */
    public void initialize() {
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, UIManager.getFont("Label.font") != null ? UIManager.getFont("Label.font").getSize() : 12));
        MouseAdapter linkHandler = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                String target = linkAt(e);
                if (target != null && e.getButton() == MouseEvent.BUTTON1) {
                    fireAction(target);
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(linkAt(e) != null ? Cursor.HAND_CURSOR : Cursor.TEXT_CURSOR));
            }
        };
        addMouseListener(linkHandler);
        addMouseMotionListener(linkHandler);
    }

    public void setScrollPane(OutputPane scrollPane) {
        this.scrollPane = scrollPane;
        scrollPane.setColumnHeaderView(progressBar);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * Shows the progress in percent; a value outside 1 to 99 hides the bar.
     */
    public void setProgressValue(int value) {
        progressBar.setValue(Math.max(0, Math.min(100, value)));
        progressBar.setVisible(value > 0 && value < 100);
        if (scrollPane != null) {
            scrollPane.revalidate();
        }
    }

    /**
     * Removes all text and hides the progress bar.
     */
    public void clear() {
        setText("");
        resetStyle();
        setProgressValue(0);
    }

    /**
     * Appends the text as one line. If the view was scrolled to the end, it stays there.
     */
    public void appendText(String text) {
        boolean atEnd = isScrolledToEnd();
        StyledDocument document = getStyledDocument();
        Matcher matcher = SEQUENCE.matcher(text);
        int position = 0;
        try {
            while (matcher.find()) {
                insert(document, text.substring(position, matcher.start()));
                if (matcher.group(1) != null) {
                    applySgr(matcher.group(1));
                } else {
                    link = matcher.group(2).isEmpty() ? null : matcher.group(2);
                }
                position = matcher.end();
            }
            insert(document, text.substring(position) + "\n");
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (atEnd) {
            setCaretPosition(document.getLength());
        }
    }

    private boolean isScrolledToEnd() {
        if (scrollPane == null) {
            return true;
        }
        JScrollBar bar = scrollPane.getVerticalScrollBar();
        return bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum() - 4;
    }

    private void insert(StyledDocument document, String part) throws BadLocationException {
        if (!part.isEmpty()) {
            document.insertString(document.getLength(), part, currentAttributes());
        }
    }

    private AttributeSet currentAttributes() {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setBold(attributes, bold);
        Color color = foreground;
        if (link != null) {
            color = UIManager.getColor("Component.linkColor") != null ? UIManager.getColor("Component.linkColor") : new Color(0x2060C0);
            StyleConstants.setUnderline(attributes, true);
            attributes.addAttribute(LINK_ATTRIBUTE, link);
        } else if (underline) {
            StyleConstants.setUnderline(attributes, true);
        }
        if (dim && color == null) {
            color = Color.GRAY;
        }
        if (color != null) {
            StyleConstants.setForeground(attributes, color);
        }
        if (background != null) {
            StyleConstants.setBackground(attributes, background);
        }
        return attributes;
    }

    private void applySgr(String parameters) {
        String[] codes = parameters.isEmpty() ? new String[]{"0"} : parameters.split(";");
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i].isEmpty() ? 0 : Integer.parseInt(codes[i]);
            switch (code) {
                case 0 -> resetStyle();
                case 1 -> bold = true;
                case 2 -> dim = true;
                case 4 -> underline = true;
                case 22 -> {
                    bold = false;
                    dim = false;
                }
                case 24 -> underline = false;
                case 39 -> foreground = null;
                case 49 -> background = null;
                case 38, 48 -> {
                    // 24-bit color: 38;2;r;g;b or 48;2;r;g;b
                    if (i + 4 < codes.length && "2".equals(codes[i + 1])) {
                        Color color = new Color(Integer.parseInt(codes[i + 2]), Integer.parseInt(codes[i + 3]), Integer.parseInt(codes[i + 4]));
                        if (code == 38) {
                            foreground = color;
                        } else {
                            background = color;
                        }
                        i += 4;
                    }
                }
                default -> {
                    if (code >= 30 && code <= 37) {
                        foreground = BASIC_COLORS[code - 30];
                    } else if (code >= 90 && code <= 97) {
                        foreground = BASIC_COLORS[code - 90].brighter();
                    } else if (code >= 40 && code <= 47) {
                        background = BASIC_COLORS[code - 40];
                    }
                }
            }
        }
    }

    private void resetStyle() {
        bold = false;
        dim = false;
        underline = false;
        foreground = null;
        background = null;
        link = null;
    }

    private String linkAt(MouseEvent e) {
        int offset = viewToModel2D(e.getPoint());
        if (offset < 0) {
            return null;
        }
        Element element = getStyledDocument().getCharacterElement(offset);
        Object target = element.getAttributes().getAttribute(LINK_ATTRIBUTE);
        return target instanceof String s ? s : null;
    }

    private void fireAction(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener listener : new ArrayList<>(actionListeners)) {
            listener.actionPerformed(event);
        }
    }
}
