package com.welneria.codeeditor.editor;

import com.welneria.codeeditor.action.CopyAction;
import com.welneria.codeeditor.action.CutAction;
import com.welneria.codeeditor.action.FindAction;
import com.welneria.codeeditor.action.PasteAction;
import com.welneria.codeeditor.action.RedoAction;
import com.welneria.codeeditor.action.ReplaceAction;
import com.welneria.codeeditor.action.UndoAction;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;

import javax.swing.Action;

/**
 * The actions of one editor and where they appear: its popup menu, the editor dialog's menus and
 * its toolbar. Subclasses add their own actions to each.
 */
public class EditorSupport {

    /**
     * Picks one action out of the support of an editor, for actions registered by name.
     */
    @FunctionalInterface
    public interface ActionFactory<T> {
        Action supply(T support);
    }

    /**
     * A group of toolbar actions that adds itself to a toolbar.
     */
    @FunctionalInterface
    public interface ToolbarActions {
        void addTo(Toolbar toolbar);
    }

    private final CodeEditorHost editor;
    private final UndoAction undoAction;
    private final RedoAction redoAction;
    private final CutAction cutAction;
    private final CopyAction copyAction;
    private final PasteAction pasteAction;
    private final FindAction findAction;
    private final ReplaceAction replaceAction;

    public EditorSupport(CodeEditorHost editor) {
        this.editor = editor;
        undoAction = new UndoAction(editor);
        redoAction = new RedoAction(editor);
        cutAction = new CutAction(editor);
        copyAction = new CopyAction(editor);
        pasteAction = new PasteAction(editor);
        findAction = new FindAction(editor);
        replaceAction = new ReplaceAction(editor);
    }

    public CodeEditorHost getEditor() {
        return editor;
    }

    public Action getUndoAction() {
        return undoAction;
    }

    public Action getRedoAction() {
        return redoAction;
    }

    /**
     * The editor's context menu: the clipboard actions.
     */
    public void populatePopup(PopupMenuBuilder menu) {
        menu.addAction(cutAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(copyAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(pasteAction, PopupMenuBuilder.EDIT_SECTION);
    }

    /**
     * The dialog's edit menu: undo, the clipboard, find and replace.
     */
    public void populateMenu(PopupMenuBuilder menu) {
        menu.addAction(undoAction, PopupMenuBuilder.FIRST_SECTION);
        menu.addAction(redoAction, PopupMenuBuilder.FIRST_SECTION);
        // The clipboard actions only: populatePopup of a subclass adds entries that its
        // populateMenu adds again.
        menu.addAction(cutAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(copyAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(pasteAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(findAction, PopupMenuBuilder.VIEW_SECTION);
        menu.addAction(replaceAction, PopupMenuBuilder.VIEW_SECTION);
    }

    /**
     * Additional menu entries; the base editor has none.
     */
    public void populateExtraMenu(PopupMenuBuilder menu) {
    }

    /**
     * The toolbar actions that this support adds beyond the common ones of
     * {@link #populateToolBar(Toolbar)}; the base support has none.
     */
    public ToolbarActions getToolbarActions() {
        return toolbar -> {
        };
    }

    /**
     * The dialog's toolbar: undo, redo and the clipboard.
     */
    public void populateToolBar(Toolbar toolbar) {
        toolbar.addAction(undoAction, Toolbar.MAIN_GROUP);
        toolbar.addAction(redoAction, Toolbar.MAIN_GROUP);
        toolbar.addSeparator(Toolbar.MAIN_GROUP);
        toolbar.addAction(cutAction, Toolbar.MAIN_GROUP);
        toolbar.addAction(copyAction, Toolbar.MAIN_GROUP);
        toolbar.addAction(pasteAction, Toolbar.MAIN_GROUP);
        toolbar.addSeparator(Toolbar.MAIN_GROUP);
        toolbar.addAction(findAction, Toolbar.MAIN_GROUP);
        toolbar.addAction(replaceAction, Toolbar.MAIN_GROUP);
    }
}
