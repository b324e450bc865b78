package com.welneria.codeeditor.editor;

import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.action.InputHandler;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import org.jetbrains.annotations.Nullable;

/**
 * A text editor component: a monospaced text area over a {@link SyntaxDocument} with undo, the
 * clipboard operations and the caret and selection access that the editor actions use.
 */
public class CodeEditorPanel extends JPanel {
    private static Consumer<String> defaultHelpHandler;

    private final SyntaxDocument document = new SyntaxDocument();
    private final JTextArea textArea = new JTextArea(document);
    private final JScrollPane scrollPane = new JScrollPane(textArea);
    private final UndoManager undoManager = new UndoManager();
    private String helpId;
    private Consumer<String> helpHandler;

    public CodeEditorPanel() {
        super(new BorderLayout());
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        textArea.setTabSize(4);
        textArea.putClientProperty(InputHandler.UNDO_MANAGER_PROPERTY, undoManager);
        document.addUndoableEditListener(undoManager);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Sets the handler that shows a help topic for editors that have no handler of their own.
     */
    public static void setDefaultHelpHandler(Consumer<String> handler) {
        defaultHelpHandler = handler;
    }

    public void setHelpHandler(Consumer<String> helpHandler) {
        this.helpHandler = helpHandler;
    }

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    /**
     * Shows the help topic of this editor through its help handler, or the default one.
     */
    public void showHelp() {
        Consumer<String> handler = helpHandler != null ? helpHandler : defaultHelpHandler;
        if (handler != null && helpId != null) {
            handler.accept(helpId);
        }
    }

    public JTextComponent getTextComponent() {
        return textArea;
    }

    protected JScrollPane getScrollPane() {
        return scrollPane;
    }

    public SyntaxDocument getDocument() {
        return document;
    }

    public String getText() {
        return textArea.getText();
    }

    /**
     * Replaces the whole text; null clears it. The change starts a new undo history.
     */
    public void setText(@Nullable String text) {
        textArea.setText(text == null ? "" : text);
        textArea.setCaretPosition(0);
        undoManager.discardAllEdits();
    }

    public int getCaretPosition() {
        return textArea.getCaretPosition();
    }

    public void setCaretPosition(int position) {
        textArea.setCaretPosition(Math.max(0, Math.min(position, document.getLength())));
    }

    public int getSelectionStart() {
        return textArea.getSelectionStart();
    }

    public int getSelectionEnd() {
        return textArea.getSelectionEnd();
    }

    public void select(int start, int end) {
        textArea.select(start, end);
    }

    @Nullable
    public String getSelectedText() {
        return textArea.getSelectedText();
    }

    public boolean hasSelection() {
        return textArea.getSelectionStart() != textArea.getSelectionEnd();
    }

    public void replaceSelection(String text) {
        textArea.replaceSelection(text);
    }

    /**
     * Inserts the text at the offset and puts the caret after it.
     */
    public void insertText(int offset, String text) {
        try {
            document.insertString(offset, text, null);
            setCaretPosition(offset + text.length());
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    public boolean isEditable() {
        return textArea.isEditable();
    }

    public int getTabSize() {
        return textArea.getTabSize();
    }

    public void setTabSize(int tabSize) {
        textArea.setTabSize(tabSize);
    }

    public int getLineCount() {
        return document.getDefaultRootElement().getElementCount();
    }

    /**
     * The zero-based line of the caret.
     */
    public int getCaretLine() {
        return document.getDefaultRootElement().getElementIndex(getCaretPosition());
    }

    /**
     * The text of the caret's line without its line break.
     */
    public String getCurrentLineText() {
        Element line = document.getDefaultRootElement().getElement(getCaretLine());
        try {
            String text = document.getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
            return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        } catch (BadLocationException e) {
            return "";
        }
    }

    /**
     * The number of columns the caret's line is indented by; a tab counts up to the next tab stop.
     */
    public int getCurrentLineIndent() {
        String line = getCurrentLineText();
        int column = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == ' ') {
                column++;
            } else if (c == '\t') {
                column += getTabSize() - column % getTabSize();
            } else {
                break;
            }
        }
        return column;
    }

    /**
     * Moves the caret to the start of the zero-based line.
     */
    public void gotoLine(int line) {
        Element root = document.getDefaultRootElement();
        if (line >= 0 && line < root.getElementCount()) {
            setCaretPosition(root.getElement(line).getStartOffset());
        }
    }

    public void clipboardCopy() {
        textArea.copy();
    }

    public void clipboardCut() {
        textArea.cut();
    }

    public void clipboardPaste() {
        textArea.paste();
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    public boolean canRedo() {
        return undoManager.canRedo();
    }

    public void undo() {
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }

    public void redo() {
        if (undoManager.canRedo()) {
            undoManager.redo();
        }
    }

    public void requestEditorFocus() {
        textArea.requestFocusInWindow();
    }
}
