/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.action.InputHandler: only
 * the members this project calls.
 */
package com.jidesoft.editor.action;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;
import javax.swing.undo.UndoManager;

/**
 * The registry of named editor actions and the mapping of keystrokes to them. The editing actions
 * work on the text component the event comes from. Undo and redo use the {@link UndoManager} that
 * the editor stores as client property {@link #UNDO_MANAGER_PROPERTY}; find, replace and the other
 * actions that need the editor window run the {@link Runnable} the editor stores under
 * {@code "jide.editor." + action name}.
 */
public abstract class InputHandler {
    public static final String UNDO_MANAGER_PROPERTY = "jide.editor.undoManager";
    public static final String HOOK_PREFIX = "jide.editor.";

    private static final Map<String, Action> ACTIONS = new LinkedHashMap<>();

    static {
        register("Backspace", DefaultEditorKit.deletePrevCharAction);
        register("Delete", DefaultEditorKit.deleteNextCharAction);
        register("Delete to Word Start", DefaultEditorKit.deletePrevWordAction);
        register("Delete to Word End", DefaultEditorKit.deleteNextWordAction);
        register("Move Caret to Line Start", DefaultEditorKit.beginLineAction);
        register("Move Caret to Line End", DefaultEditorKit.endLineAction);
        register("Select All", DefaultEditorKit.selectAllAction);
        register("Select to Line Start", DefaultEditorKit.selectionBeginLineAction);
        register("Select to Line End", DefaultEditorKit.selectionEndLineAction);
        register("Move Caret to Document Start", DefaultEditorKit.beginAction);
        register("Move Caret to Document End", DefaultEditorKit.endAction);
        register("Select to Document Start", DefaultEditorKit.selectionBeginAction);
        register("Select to Document End", DefaultEditorKit.selectionEndAction);
        register("Page Up", DefaultEditorKit.pageUpAction);
        register("Page Down", DefaultEditorKit.pageDownAction);
        register("Select to Previous Page", "selection-page-up");
        register("Select to Next Page", "selection-page-down");
        register("Move Caret to Previous Char", DefaultEditorKit.backwardAction);
        register("Select Previous Char", DefaultEditorKit.selectionBackwardAction);
        register("Move Caret to Previous Word", DefaultEditorKit.previousWordAction);
        register("Select Previous Word", DefaultEditorKit.selectionPreviousWordAction);
        register("Move Caret to Next Char", DefaultEditorKit.forwardAction);
        register("Select Next Char", DefaultEditorKit.selectionForwardAction);
        register("Move Caret to Next Word", DefaultEditorKit.nextWordAction);
        register("Select Next Word", DefaultEditorKit.selectionNextWordAction);
        register("Move Caret to Previous Line", DefaultEditorKit.upAction);
        register("Select Previous Line", DefaultEditorKit.selectionUpAction);
        register("Move Caret to Next Line", DefaultEditorKit.downAction);
        register("Select Next Line", DefaultEditorKit.selectionDownAction);
        register("Clipboard Copy", DefaultEditorKit.copyAction);
        register("Clipboard Paste", DefaultEditorKit.pasteAction);
        register("Clipboard Paste with Dialog", DefaultEditorKit.pasteAction);
        register("Clipboard Cut", DefaultEditorKit.cutAction);
        register("Insert Line Break", DefaultEditorKit.insertBreakAction);

        ACTIONS.put("Delete Current Line", new EditAction("Delete Current Line") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                int[] lines = selectedLines(c);
                c.getDocument().remove(lines[0], Math.min(lines[1], c.getDocument().getLength()) - lines[0]);
            }
        });
        ACTIONS.put("Split Line", new EditAction("Split Line") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                int pos = c.getCaretPosition();
                c.getDocument().insertString(pos, "\n", null);
                c.setCaretPosition(pos);
            }
        });
        ACTIONS.put("Start New Line", new EditAction("Start New Line") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                int end = Utilities.getRowEnd(c, c.getCaretPosition());
                c.getDocument().insertString(end, "\n", null);
                c.setCaretPosition(end + 1);
            }
        });
        ACTIONS.put("Indent Selection", new EditAction("Indent Selection") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                shiftLines(c, true);
            }
        });
        ACTIONS.put("Unindent Selection", new EditAction("Unindent Selection") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                shiftLines(c, false);
            }
        });
        ACTIONS.put("Join Lines", new EditAction("Join Lines") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                String text = c.getDocument().getText(0, c.getDocument().getLength());
                int nl = text.indexOf('\n', c.getCaretPosition());
                if (nl >= 0) {
                    int end = nl + 1;
                    while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
                        end++;
                    }
                    c.getDocument().remove(nl, end - nl);
                    c.getDocument().insertString(nl, " ", null);
                }
            }
        });
        ACTIONS.put("Toggle Insert/Overwrite", new EditAction("Toggle Insert/Overwrite") {
            @Override
            boolean isEditing() {
                return false;
            }

            @Override
            void edit(JTextComponent c) {
                c.putClientProperty("jide.editor.overwrite", !Boolean.TRUE.equals(c.getClientProperty("jide.editor.overwrite")));
            }
        });
        ACTIONS.put("Toggle Rectangular Selection", new EditAction("Toggle Rectangular Selection") {
            @Override
            boolean isEditing() {
                return false;
            }

            @Override
            void edit(JTextComponent c) {
                c.putClientProperty("jide.editor.rectangular", !Boolean.TRUE.equals(c.getClientProperty("jide.editor.rectangular")));
            }
        });
        ACTIONS.put("Duplication Selection", new EditAction("Duplication Selection") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                if (c.getSelectionStart() != c.getSelectionEnd()) {
                    String selected = c.getSelectedText();
                    c.getDocument().insertString(c.getSelectionEnd(), selected, null);
                } else {
                    int[] lines = selectedLines(c);
                    int end = Math.min(lines[1], c.getDocument().getLength());
                    String line = c.getDocument().getText(lines[0], end - lines[0]);
                    c.getDocument().insertString(end, line.endsWith("\n") ? line : "\n" + line, null);
                }
            }
        });
        ACTIONS.put("Line Comments", new EditAction("Line Comments") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                toggleLineComments(c);
            }
        });
        ACTIONS.put("Block Comments", new EditAction("Block Comments") {
            @Override
            void edit(JTextComponent c) throws BadLocationException {
                int start = c.getSelectionStart();
                int end = c.getSelectionEnd();
                String text = c.getDocument().getText(start, end - start);
                if (text.startsWith("/*") && text.endsWith("*/") && text.length() >= 4) {
                    c.replaceSelection(text.substring(2, text.length() - 2));
                } else {
                    c.replaceSelection("/*" + text + "*/");
                }
            }
        });
        ACTIONS.put("Toggle Case", new EditAction("Toggle Case") {
            @Override
            void edit(JTextComponent c) {
                String text = c.getSelectedText();
                if (text != null) {
                    int start = c.getSelectionStart();
                    c.replaceSelection(text.equals(text.toUpperCase()) ? text.toLowerCase() : text.toUpperCase());
                    c.select(start, start + text.length());
                }
            }
        });
        ACTIONS.put("Select Word at Caret", new EditAction("Select Word at Caret") {
            @Override
            boolean isEditing() {
                return false;
            }

            @Override
            void edit(JTextComponent c) throws BadLocationException {
                int pos = c.getCaretPosition();
                c.select(Utilities.getWordStart(c, pos), Utilities.getWordEnd(c, pos));
            }
        });
        ACTIONS.put("Undo", new EditAction("Undo") {
            @Override
            void edit(JTextComponent c) {
                if (c.getClientProperty(UNDO_MANAGER_PROPERTY) instanceof UndoManager undo && undo.canUndo()) {
                    undo.undo();
                }
            }
        });
        ACTIONS.put("Redo", new EditAction("Redo") {
            @Override
            void edit(JTextComponent c) {
                if (c.getClientProperty(UNDO_MANAGER_PROPERTY) instanceof UndoManager undo && undo.canRedo()) {
                    undo.redo();
                }
            }
        });
        for (String name : new String[] {"Goto Line", "Find", "Find Next Occurrence", "Find Previous Occurrence",
                "Replace", "Quick Search", "Repeat", "Escape"}) {
            ACTIONS.put(name, new HookAction(name));
        }
    }

    private static void register(String name, String swingActionName) {
        Action action = null;
        for (Action candidate : new DefaultEditorKit().getActions()) {
            if (swingActionName.equals(candidate.getValue(Action.NAME))) {
                action = candidate;
            }
        }
        if (action == null) {
            action = new HookAction(name);
        }
        ACTIONS.put(name, action);
    }

    /**
     * The action registered under the name, or null.
     */
    public static Action getAction(String name) {
        return ACTIONS.get(name);
    }

    /**
     * Registers the action under the name, replacing an earlier one.
     */
    public static void addAction(String name, Action action) {
        ACTIONS.put(name, action);
    }

    /**
     * The names of all registered actions.
     */
    public static String[] getActionNames() {
        return ACTIONS.keySet().toArray(new String[0]);
    }

    /**
     * Lets this handler process the keystrokes of the editor component.
     */
    public abstract void install(JTextComponent component);

    /**
     * The start offset of the first selected line and the end offset (after the newline) of the
     * last one.
     */
    static int[] selectedLines(JTextComponent c) {
        Element root = c.getDocument().getDefaultRootElement();
        int end = Math.max(c.getSelectionStart(), c.getSelectionEnd() - (c.getSelectionEnd() > c.getSelectionStart() ? 1 : 0));
        Element first = root.getElement(root.getElementIndex(c.getSelectionStart()));
        Element last = root.getElement(root.getElementIndex(end));
        return new int[] {first.getStartOffset(), last.getEndOffset()};
    }

    static void shiftLines(JTextComponent c, boolean indent) throws BadLocationException {
        Element root = c.getDocument().getDefaultRootElement();
        int[] lines = selectedLines(c);
        int firstLine = root.getElementIndex(lines[0]);
        int lastLine = root.getElementIndex(lines[1] - 1);
        for (int i = lastLine; i >= firstLine; i--) {
            int start = root.getElement(i).getStartOffset();
            if (indent) {
                c.getDocument().insertString(start, "    ", null);
            } else {
                String text = c.getDocument().getText(start, Math.min(4, root.getElement(i).getEndOffset() - start));
                int n = 0;
                while (n < text.length() && text.charAt(n) == ' ') {
                    n++;
                }
                if (n == 0 && text.startsWith("\t")) {
                    n = 1;
                }
                c.getDocument().remove(start, n);
            }
        }
    }

    static void toggleLineComments(JTextComponent c) throws BadLocationException {
        Element root = c.getDocument().getDefaultRootElement();
        int[] lines = selectedLines(c);
        int firstLine = root.getElementIndex(lines[0]);
        int lastLine = root.getElementIndex(lines[1] - 1);
        boolean allCommented = true;
        for (int i = firstLine; i <= lastLine; i++) {
            Element line = root.getElement(i);
            String text = c.getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
            if (!text.strip().startsWith("//")) {
                allCommented = false;
            }
        }
        for (int i = lastLine; i >= firstLine; i--) {
            Element line = root.getElement(i);
            int start = line.getStartOffset();
            if (allCommented) {
                String text = c.getDocument().getText(start, line.getEndOffset() - start);
                c.getDocument().remove(start + text.indexOf("//"), 2);
            } else {
                c.getDocument().insertString(start, "//", null);
            }
        }
    }

    private abstract static class EditAction extends TextAction {
        EditAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTextComponent c = getTextComponent(e);
            if (c != null && (c.isEditable() || !isEditing())) {
                try {
                    edit(c);
                } catch (BadLocationException ex) {
                    c.getToolkit().beep();
                }
            }
        }

        /**
         * Whether the action changes the text, so that it does nothing in a read-only editor.
         */
        boolean isEditing() {
            return true;
        }

        abstract void edit(JTextComponent c) throws BadLocationException;
    }

    /**
     * Runs the Runnable that the editor registered for this action name, if any.
     */
    private static class HookAction extends TextAction {
        HookAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTextComponent c = getTextComponent(e);
            if (c != null && c.getClientProperty(HOOK_PREFIX + getValue(NAME)) instanceof Runnable hook) {
                hook.run();
            }
        }
    }
}
