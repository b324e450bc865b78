package com.welneria.codeeditor.editor.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * An action registered once by name for all editors of one class. When it runs, it finds the
 * editor the event comes from and runs that editor's own action.
 */
public abstract class DelegatingEditorAction<T extends Component> extends AbstractAction {
    private final Class<T> editorClass;

    protected DelegatingEditorAction(Class<T> editorClass) {
        this.editorClass = editorClass;
    }

    /**
     * The action of the given editor that this action runs.
     */
    protected abstract Action getAction(T editor);

    @Override
    public void actionPerformed(ActionEvent e) {
        T editor = findEditor(e.getSource());
        if (editor != null) {
            Action action = getAction(editor);
            if (action != null && action.isEnabled()) {
                action.actionPerformed(new ActionEvent(editor, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
            }
        }
    }

    private T findEditor(Object source) {
        if (editorClass.isInstance(source)) {
            return editorClass.cast(source);
        }
        if (source instanceof Component component) {
            return editorClass.cast(SwingUtilities.getAncestorOfClass(editorClass, component));
        }
        return null;
    }
}
