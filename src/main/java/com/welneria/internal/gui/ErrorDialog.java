/*
 * Collects the texts of an error report through setters and builds the dialog content only when it
 * is shown. Each setter only stores a field; setVisible(true) on a window that is not displayable
 * calls buildContent, which lays out the non-null parts and an OK button. OK and Escape both
 * dispose the dialog.
 */
package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog that reports an error: a bold header, a summary or message, the details (for example a
 * stack trace) in a scrollable text area, and an advice what to do. Parts that are not set are left out.
 */
public class ErrorDialog extends JDialog {
    private String header;
    private String message;
    private String summary;
    private String details;
    private String advice;

    public ErrorDialog(@Nullable Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(SwingMessages.getMessage("error.dialog.title", "Error"));
    }

    public void setHeader(@Nullable String header) {
        this.header = header;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    public void setSummary(@Nullable String summary) {
        this.summary = summary;
    }

    public void setDetails(@Nullable String details) {
        this.details = details;
    }

    public void setAdvice(@Nullable String advice) {
        this.advice = advice;
    }

    @Override
    public void setVisible(boolean visible) {
        // After dispose the dialog is no longer displayable, so showing it again rebuilds the
        // content from the current fields.
        if (visible && !isDisplayable()) {
            buildContent();
        }
        super.setVisible(visible);
    }

    private void buildContent() {
        // With wrap 1, each added part takes the next row in add order, so the third row template
        // only matches the details area when header and one text precede it.
        JPanel panel = new JPanel(new MigLayout("insets dialog, wrap 1, fill", "[grow, fill]", "[][][grow, fill][][]"));
        if (header != null) {
            JLabel headerLabel = new JLabel(header);
            headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
            panel.add(headerLabel);
        }
        if (summary != null) {
            panel.add(new HtmlLabel(summary), "wmin 300");
        }
        if (message != null) {
            panel.add(new HtmlLabel(message), "wmin 300");
        }
        if (details != null) {
            JTextArea detailsArea = new JTextArea(details, 15, 70);
            detailsArea.setEditable(false);
            // The caret goes to the start so the scroll pane opens at the top of long details such
            // as a stack trace.
            detailsArea.setCaretPosition(0);
            panel.add(new ScrollPane(detailsArea), "grow, push");
        }
        if (advice != null) {
            panel.add(new HtmlLabel(advice), "wmin 300");
        }
        JButton okButton = new JButton(SwingMessages.getMessage("ok.button", "OK"));
        okButton.addActionListener(e -> dispose());
        panel.add(okButton, "growx 0, alignx right, tag ok");
        // Enter triggers OK, and Escape anywhere in the window runs an action that disposes just
        // as OK does.
        getRootPane().setDefaultButton(okButton);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        getRootPane().getActionMap().put("close", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispose();
            }
        });
        // Clearing first keeps a rebuild after dispose from stacking a second panel onto the old
        // one.
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
