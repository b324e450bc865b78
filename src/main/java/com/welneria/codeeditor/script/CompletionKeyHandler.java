package com.welneria.codeeditor.script;

import com.welneria.codeeditor.analysis.Completion;
import com.welneria.codeeditor.editor.KeyEventHandler;
import com.welneria.codeeditor.script.popup.CompletionPopup;
import com.welneria.codeeditor.script.popup.ScrollingPopup;
import com.welneria.codeeditor.script.popup.SelectionPopup;
import com.welneria.internal.gui.KeyMasks;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Handles key events in the editor for code completion, hint popups and brace handling.
 */
public class CompletionKeyHandler implements KeyEventHandler {

    /**
     * The timer restarts on each qualifying key. Typing "abc" with under 100 ms between keys gives
     * one completion request, 100 ms after the c, not three.
     */
    private static final int RESTART_DELAY_MS = 100;
    private static final List<KeyStroke> NAVIGATION_KEYS = Arrays.asList(
            KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_END, 0)
    );
    private CompletionEditor<?, ?> editor;
    private Timer restartTimer;

    public CompletionKeyHandler(CompletionEditor editor) {
        this.editor = editor;
        createTimer();
    }

    /**
     * Set up a timer for restarting code completion after a delay.
     */
    private void createTimer() {
        // The setting is checked when the timer fires, not when it starts, so turning suggestions
        // off also stops requests that are already pending.
        restartTimer = new Timer(RESTART_DELAY_MS, event -> {
            if (editor.getEditorSettings().isSuggestAsYouType()) {
                editor.showCompletions(true, true);
            }
        });
        // One shot, so each restart schedules a single run.
        restartTimer.setRepeats(false);
    }

    /**
     * Process a key event for the popups, the completion on tab, the closing brace on a newline,
     * block formatting on a closing brace and suggestions as you type.
     *
     * @param event the key event received
     * @return whether to cancel the regular event handling
     * @throws BadLocationException if there is a problem accessing the document
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) throws BadLocationException {
        // While the search popup is visible, none of the completion handling runs and the key gets
        // regular handling.
        if (editor.getSearchable().isPopupVisible()) {
            return false;
        }
        // The completion popup is tried first, then the selection popup, then the hint popup. The
        // first handler that consumes the key stops the rest, and the character switch runs only
        // if none did.
        if (!handleCompletionKey(event) &&
                !handlePopupKey(editor.getSelectionPopup(), event) &&
                !handleSecondaryPopupKey(editor.getHintPopup(), event)) {
            char keyChar = event.getKeyChar();
            switch(keyChar) {
                case '\n': // newline
                    // A true result suppresses the regular newline, because insertClosingBrace has
                    // already inserted its own.
                    return insertClosingBrace();
                case '}':
                    if (editor.getEditorSettings().isFormatOnClosingBrace()) {
                        // Runs 50 ms later, after the regular handling of this event has put the
                        // brace into the document. The caret position is read when the timer
                        // fires.
                        Timer timer = new Timer(50, timerEvent -> editor.applyEdit(() ->
                                editor.getAnalysisService().getTypedCharEdit(
                                        editor.getText(), editor.getCaretPosition(), keyChar)));
                        timer.setRepeats(false);
                        timer.start();
                    }
                    break;
                case '\t':
                    // When a completion exists at the caret, it is inserted and true stops the tab
                    // character from being typed. Otherwise the tab is inserted normally.
                    Completion completion = editor.getAnalysisService().getCompletionAt(
                            editor.getText(), editor.getCaretPosition());
                    if (completion != null) {
                        CompletionPopup popup = editor.getCompletionPopup();
                        popup.hidePopup();
                        popup.insertCompletion(completion);
                        return true;
                    }
                    break;
                default:
                    // Shortcut, Ctrl and Alt combinations, control characters, whitespace and
                    // undefined characters never start a suggestion.
                    if ((event.getModifiersEx() & (KeyMasks.SHORTCUT_MASK |
                                        InputEvent.CTRL_DOWN_MASK |
                                        InputEvent.ALT_DOWN_MASK)) == 0 &&
                            !Character.isISOControl(keyChar) &&
                            !Character.isWhitespace(keyChar) &&
                            keyChar != KeyEvent.CHAR_UNDEFINED) {
                        // start other completion sequence when the key was truly a character
                        restartTimer.restart();
                    }
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * Handle keys for the primary completion popup. A typed period closes the popup and
     * restarts the completion timer.
     *
     * @param event the key event received
     * @return whether to cancel the regular event handling
     * @throws BadLocationException if there is a problem accessing the document
     */
    private boolean handleCompletionKey(KeyEvent event) throws BadLocationException {
        CompletionPopup popup = editor.getCompletionPopup();
        int keyCode = event.getKeyCode();
        boolean visible = popup.isPopupVisible();
        // Any key other than a period, while the popup is closed, cancels a pending suggestion.
        // While the popup is open, the timer keeps running.
        if (keyCode != KeyEvent.VK_PERIOD && !visible) {
            restartTimer.stop(); // cancel a pending completion request
        }
        if (keyCode == KeyEvent.VK_PERIOD) {
            // A period closes the popup and schedules a fresh completion for the text after it.
            popup.closePopup();
            restartTimer.restart();
        }
        return handlePopupKey(popup, event);
    }

    /**
     * Handle keys for a selection popup.
     *
     * @param popup the popup to check
     * @param event the key event to analyze
     * @return whether to cancel the regular event handling for this keystroke
     * @throws BadLocationException if the attempt to query the document caused a problem
     */
    private boolean handlePopupKey(SelectionPopup popup, KeyEvent event)
            throws BadLocationException {
        int keyCode = event.getKeyCode();
        if (popup.isPopupVisible()) {
            if (isNavigationKey(event, popup)) {
                return true;
            }
            switch(keyCode) {
                case KeyEvent.VK_ESCAPE:
                    popup.closePopup();
                    return true;
                case KeyEvent.VK_TAB:
                case KeyEvent.VK_ENTER:
                    // The popup decides. If acceptSelection returns false, Tab or Enter is handled
                    // normally.
                    return popup.acceptSelection();
                default:
                    if (event.isActionKey() || popup.shouldClose(event)) {
                        popup.closePopup();
                    } else {
                        // Deferred so that the popup refreshes after the typed key has reached the
                        // document.
                        SwingUtilities.invokeLater(popup::refresh);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Handle keys for the secondary hint popup.
     *
     * @param popup the popup to check
     * @param event the key event to analyze
     * @return whether to cancel the regular event handling for this keystroke
     */
    private boolean handleSecondaryPopupKey(ScrollingPopup popup, KeyEvent event) {
        if (popup.isPopupVisible()) {
            if (isNavigationKey(event, popup)) {
                return true;
            }
            switch(event.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    popup.acceptSelection();
                    return true;
                default:
                    // Any other key closes the hint popup, but the method still returns false so
                    // the key itself is processed normally.
                    popup.closePopup();
                    break;
            }
        }
        return false;
    }

    /**
     * Forward navigation keys to the popup unless navigation is disabled for it.
     *
     * @param event the key event to analyze
     * @param scrollingPopup the popup that receives the navigation
     * @return true to stop processing the event
     */
    private boolean isNavigationKey(KeyEvent event, ScrollingPopup scrollingPopup) {
        if (scrollingPopup.isNavigationDisabled()) {
            return false;
        }
        // Key strokes match on modifiers too, so Shift+Down or Ctrl+Home do not count as
        // navigation.
        KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(event);
        if (NAVIGATION_KEYS.contains(keyStroke)) {
            scrollingPopup.navigate(keyStroke);
            return true;
        }
        return false;
    }

    /**
     * Insert an indented line and a closing brace when return is pressed after an opening
     * curly brace that has no matching closing brace.
     *
     * @return whether the key was handled
     * @throws BadLocationException if the document cannot be accessed
     */
    private boolean insertClosingBrace() throws BadLocationException {
        Document document = editor.getDocument();
        if (editor.getText().split("\n").length == 0) {
            return false;
        }
        int caretPos = editor.getCaretPosition();

        // Acts only after a line ending in { and only when the whole document has exactly one more
        // { than }.
        if (editor.getCurrentLineText().trim().endsWith("{") && isInsideBlock(document, caretPos)) {
            // add an indented line and the closing brace at the indentation of the current line
            int blockStartPosition = editor.getCurrentLineIndent();
            // Uses spaces only, never tabs. With an indent of 4 and a tab size of 4, newBlock is a
            // newline plus 8 spaces and the closing part is a newline, 4 spaces and }.
            String newBlock =
                    "\n" + " ".repeat(blockStartPosition +
                                editor.getTabSize());
            String endBlockText =
                    "\n" + " ".repeat(blockStartPosition) + "}";
            // Both lines go in as a single insert. In the example above the caret then lands at
            // caretPos + 9.
            document.insertString(caretPos, newBlock + endBlockText,null);
            // place the caret on the indented line between the braces
            editor.setCaretPosition(caretPos + newBlock.length());
            return true;
        }
        return false;
    }

    /**
     * Check the brace balance up to the caret and after.
     *
     * @param document the document to check
     * @param pos position in the document
     * @return whether exactly one opening brace before the position is unmatched
     * @throws BadLocationException if the document cannot be accessed
     */
    private boolean isInsideBlock(Document document, int pos) throws BadLocationException {
        String beforeText = document.getText(0, pos);
        String afterText = document.getText(pos, document.getLength() - pos);
        int prevBraceCount = countBraceBalance(beforeText);
        int nextBraceCount = countBraceBalance(afterText);
        // True when at least one { before the position is open and the whole document's balance is
        // exactly 1. For example, a balance of 2 before and -1 after gives 2 == 1 + 1.
        return prevBraceCount > 0 && prevBraceCount == -nextBraceCount + 1;
    }

    /**
     * Count the number of opening minus closing braces in the given text.
     *
     * @param text the text to check
     * @return the brace balance of the text
     */
    private int countBraceBalance(String text) {
        int length = text.length();
        int braceCount = 0;
        // Every brace is counted, including those inside strings, character literals and comments.
        for (int below = 0; below < length; below++) {
            switch(text.charAt(below)) {
                case '{':
                    braceCount++;
                    break;
                case '}':
                    braceCount--;
                    break;
                default:
                    break;
            }
        }
        return braceCount;
    }
}
