package com.install4j.c.e.dialogs;

import com.install4j.build.ProjectFrame;
import com.install4j.config.launcher.ContentFragment;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Multi-line text area for a content fragment of the project, such as a script or a property
 * list fragment. The text may contain variables, which are kept unresolved.
 */
public class VariableTextPanel extends JPanel {
    private static final int ROWS = 5;

    private final ProjectFrame frame;
    private final JTextArea textArea = new JTextArea(ROWS, 40);

    /**
     * @param tooltip an HTML text shown as the tool tip of the text area, or null for none
     */
    public VariableTextPanel(@NotNull ProjectFrame frame, @Nullable String tooltip) {
        super(new BorderLayout());
        this.frame = frame;
        textArea.setToolTipText(tooltip);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    /**
     * Shows the stored text of the fragment.
     */
    public void setValue(@NotNull ContentFragment fragment) {
        textArea.setText(fragment.getContent(false));
        textArea.setCaretPosition(0);
    }

    /**
     * Writes the text into the fragment. Returns true if the text was different from the stored
     * one.
     */
    public boolean applyValue(@NotNull ContentFragment fragment) {
        String text = textArea.getText();
        if (Objects.equals(text, fragment.getContent(false))) {
            return false;
        }
        fragment.setContent(text);
        return true;
    }

    public String getText() {
        return textArea.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textArea.setEnabled(enabled);
    }
}
