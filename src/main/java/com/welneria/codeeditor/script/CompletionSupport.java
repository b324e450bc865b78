/*
 * Builds the code actions for one completion editor and offers them by keymap name, in menus and
 * on a toolbar button. The constructor creates each action through add, which appends it to
 * codeActions. It then calls registerActions, which gives InputHandler one delegating action per
 * name for the whole JVM. That delegating action looks the name up again with getCodeAction on the
 * editor it is handed. populate, populatePopup and the toolbar button place the same action
 * objects into menu sections.
 */
package com.welneria.codeeditor.script;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.action.EditorAction;
import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.codeeditor.editor.actions.DelegatingEditorAction;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.jidesoft.editor.action.InputHandler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of the Java script editor: completion, parameter info, quick fix, rename, reformat,
 * problem navigation, Javadoc, test compile and the editor settings. They are registered under
 * their keymap names, so the keymap binds them in every Java editor.
 */
public class CompletionSupport extends EditorSupport {
    /**
     * Names already passed to InputHandler, shared by all instances; only the synchronized
     * registerActions touches it, so names stay unique even when editors are built on different
     * threads.
     */
    private static final Set<String> REGISTERED_NAMES = new HashSet<>();
    private final CompletionEditor<?, ?> editor;
    /**
     * Filled by add in constructor order; getCodeAction searches it front to back, and
     * getCodeActions hands out a copy.
     */
    private final List<Action> codeActions = new ArrayList<>();
    private final Action completeAction;
    private final Action parameterInfoAction;
    private final Action quickFixAction;
    private final Action renameAction;
    private final Action reformatAction;
    private final Action previousProblemAction;
    private final Action nextProblemAction;
    private final Action javadocAction;
    private final Action quickSearchAction;
    private final Action testCompileAction;
    private final Action settingsAction;

    public CompletionSupport(CompletionEditor<?, ?> editor) {
        super(editor);
        this.editor = editor;
        // Each add call also appends to codeActions, so all eleven actions exist before
        // registerActions reads that list at the end of the constructor.
        completeAction = add(Keymap.COMPLETE_CODE_ACTION, e -> e.showCompletions(false, true));
        parameterInfoAction = add(Keymap.PARAMETER_INFO_ACTION, CompletionEditor::showParameterInfo);
        quickFixAction = add(Keymap.QUICK_FIX_ACTION, CompletionEditor::quickFix);
        renameAction = add(Keymap.RENAME_ACTION, CompletionEditor::rename);
        reformatAction = add(Keymap.REFORMAT_CODE_ACTION, CompletionEditor::reformat);
        previousProblemAction = add(Keymap.PREVIOUS_PROBLEM_ACTION, e -> e.gotoProblem(false));
        nextProblemAction = add(Keymap.NEXT_PROBLEM_ACTION, e -> e.gotoProblem(true));
        javadocAction = add(Keymap.SHOW_JAVADOC_ACTION, CompletionEditor::showJavadoc);
        quickSearchAction = add(Keymap.QUICK_SEARCH_ACTION, CompletionEditor::quickSearch);
        testCompileAction = add(Keymap.TEST_COMPILE_ACTION, CompletionEditor::testCompile);
        // A new settings dialog is built on each invocation, owned by the editor's window and tied
        // to its help id.
        settingsAction = add(Keymap.JAVA_EDITOR_SETTINGS_ACTION, e ->
            new JavaEditorSettingsDialog<>(e.getOwnerWindow(), e, null, e.getHelpId()).setVisible(true));
        // Must stay after every add call, since it registers only what codeActions holds at this
        // point.
        registerActions(codeActions);
    }

    /**
     * Registers each action name once for all Java editors: the registered action runs the action
     * of that name of the editor the key event comes from.
     */
    private static synchronized void registerActions(List<Action> actions) {
        for (Action action : actions) {
            String name = (String)action.getValue(Action.NAME);
            // Set.add returns false for a name that is already present. So the first editor
            // registers every name, and the constructor of a second editor registers none.
            if (REGISTERED_NAMES.add(name)) {
                InputHandler.addAction(name, new DelegatingEditorAction<CompletionEditor>(CompletionEditor.class) {
                    @Override
                    protected Action getAction(CompletionEditor editor) {
                        // Resolved on each lookup against the editor handed in, not the editor
                        // whose constructor registered the name. One registration therefore serves
                        // every CompletionEditor.
                        return editor.getSupport().getCodeAction(name);
                    }
                });
            }
        }
    }

    /**
     * The code action with the keymap name; null if there is none.
     */
    public Action getCodeAction(String name) {
        for (Action action : codeActions) {
            // name must not be null, or equals throws; the first action with a matching
            // Action.NAME wins.
            if (name.equals(action.getValue(Action.NAME))) {
                return action;
            }
        }
        return null;
    }

    private Action add(String name, Consumer<CompletionEditor<?, ?>> command) {
        // The action reports the given name and runs the command on getEditor() when it fires, not
        // when it is created.
        EditorAction<CompletionEditor<?, ?>> action = new EditorAction<>(editor) {
            @Override
            protected @NotNull String getActionName() {
                return name;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                command.accept(getEditor());
            }
        };
        codeActions.add(action);
        return action;
    }

    public List<Action> getCodeActions() {
        // A copy, so callers can't add or remove entries in codeActions.
        return new ArrayList<>(codeActions);
    }

    public Action getTestCompileAction() {
        return testCompileAction;
    }

    public Action getSettingsAction() {
        return settingsAction;
    }

    /**
     * The code menu: all code actions.
     */
    public void populate(PopupMenuBuilder menu) {
        menu.addAction(completeAction, PopupMenuBuilder.FIRST_SECTION);
        menu.addAction(parameterInfoAction, PopupMenuBuilder.FIRST_SECTION);
        menu.addAction(quickFixAction, PopupMenuBuilder.FIRST_SECTION);
        menu.addAction(renameAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(reformatAction, PopupMenuBuilder.EDIT_SECTION);
        menu.addAction(previousProblemAction, PopupMenuBuilder.VIEW_SECTION);
        menu.addAction(nextProblemAction, PopupMenuBuilder.VIEW_SECTION);
        menu.addAction(javadocAction, PopupMenuBuilder.VIEW_SECTION);
        menu.addAction(quickSearchAction, PopupMenuBuilder.VIEW_SECTION);
        menu.addAction(testCompileAction, PopupMenuBuilder.INSERT_GROUP);
        menu.addAction(settingsAction, PopupMenuBuilder.SETTINGS_SECTION);
        // Further entries go after all the code actions.
        populateExtraMenu(menu);
    }

    @Override
    public void populatePopup(PopupMenuBuilder menu) {
        // The base popup entries come first; quick fix, rename and reformat are then added to its
        // first section.
        super.populatePopup(menu);
        menu.addAction(quickFixAction, PopupMenuBuilder.FIRST_SECTION);
        menu.addAction(renameAction, PopupMenuBuilder.FIRST_SECTION);
        menu.addAction(reformatAction, PopupMenuBuilder.FIRST_SECTION);
    }

    /**
     * A toolbar button that opens the code actions in a drop-down menu.
     */
    public JComponent getToolbarButton() {
        JButton button = new JButton(EditorMessages.message("code.actions.button", "Code"));
        button.addActionListener(e -> {
            // Builder and menu are rebuilt on every click. The menu opens just below the button,
            // at x 0 and y equal to the button height.
            PopupMenuBuilder builder = new PopupMenuBuilder();
            populate(builder);
            JPopupMenu popupMenu = new JPopupMenu();
            builder.buildMenu(popupMenu);
            popupMenu.show(button, 0, button.getHeight());
        });
        return button;
    }
}
