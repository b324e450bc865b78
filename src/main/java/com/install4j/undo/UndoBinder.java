/*
 * Keeps an undo/redo history of field edits for a ChangeTarget, and offers static helpers that
 * store an edit's subject and label as client properties on the Swing component. The bind methods
 * compare a component's current value with the stored one; on a difference they record an
 * UndoableChange and write the new value through the ValueProvider. The Undo components in this
 * package call them from their listeners. Undo and redo can be switched off as a whole, markSaved
 * remembers a history position so that returning to it clears the target's modified flag, and the
 * history limit is 50.
 */
package com.install4j.undo;

import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.history.HistoryProvider;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.launcher.Messages2;

import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UndoBinder extends HistoryProvider<SelectorBase> {
    public static final Object SUBJECT_PROPERTY = "undoSubject";
    public static final Object CHANGED_PROPERTY = "changedMessage";

    /**
     * Stores the subject without one trailing colon but returns it with exactly one: "Name:" and
     * "Name" both store "Name" and return "Name:".
     */
    public static String registerSubject(String subject, JComponent component) {
        UndoBinder.setSubject(subject, component);
        return stripColon(subject) + ":";
    }

    /**
     * An explicit label set with setChangedLabel wins; otherwise the subject is formatted, and
     * getSubject throws when neither property is set.
     */
    public static String getChangedLabel(JComponent component) {
        String changedMessage = (String) component.getClientProperty(CHANGED_PROPERTY);
        if (changedMessage != null) {
            return changedMessage;
        } else {
            return formatChangedMessage(getSubject(component));
        }
    }

    @NotNull
    public static String formatChangedMessage(String subject) {
        return Messages2.message("undo.changed.message", "Changed \"{0}\"", subject);
    }

    public static void setChangedLabel(String changedMessage, JComponent component) {
        component.putClientProperty(CHANGED_PROPERTY, changedMessage);
    }

    /**
     * Throws rather than returning null, so every component whose label is derived must have had
     * setSubject or registerSubject called first.
     */
    public static String getSubject(JComponent component) {
        Object subject = component.getClientProperty(SUBJECT_PROPERTY);
        if (subject == null) {
            throw new RuntimeException(Messages2.message("undo.subject.property.not.set.message", "Client property {0} not set for {1}", SUBJECT_PROPERTY, component));
        }
        return subject.toString();
    }

    public static void setSubject(String subject, JComponent component) {
        component.putClientProperty(SUBJECT_PROPERTY, stripColon(subject));
    }

    /**
     * Removes only one colon: "A::" becomes "A:".
     */
    private static String stripColon(String subject) {
        if (subject.endsWith(":")) {
            return subject.substring(0, subject.length() - 1);
        }
        return subject;
    }

    private ChangeTarget editor;
    private boolean editingEnabled = true;
    private boolean savedMarked;
    /**
     * The edit that was on top of the undo side when markSaved ran; checkSavedState compares
     * against it with ==, by identity.
     */
    private SelectorBase savedEdit;

    public UndoBinder(ChangeTarget editor) {
        this.editor = editor;
    }

    /**
     * Remembers the current position as the saved state: undoing or redoing back to it clears the
     * target's modified flag.
     */
    public void markSaved() {
        savedMarked = true;
        savedEdit = getNextUndoEdit();
    }

    /**
     * Turns undo and redo off, for example while a build is running.
     */
    public void disableEditing() {
        editingEnabled = false;
        updateActions();
    }

    public void enableEditing() {
        editingEnabled = true;
        updateActions();
    }

    /**
     * While editing is disabled the call is ignored completely, including the saved-state check.
     */
    @Override
    public void navigateBackward() {
        if (editingEnabled) {
            super.navigateBackward();
            checkSavedState();
        }
    }

    @Override
    public void navigateForward() {
        if (editingEnabled) {
            super.navigateForward();
            checkSavedState();
        }
    }

    /**
     * Only ever clears the modified flag; moving away from the saved position leaves the flag
     * untouched here. Example: markSaved with edit E on top, then edit F, then undo; E is next to
     * undo again, so the target is set unmodified.
     */
    private void checkSavedState() {
        if (savedMarked && getNextUndoEdit() == savedEdit) {
            editor.setModified(false);
        }
    }

    /**
     * Runs the superclass update first and only then forces both actions off, so the disabled
     * state is the last one written.
     */
    @Override
    protected void updateActions() {
        super.updateActions();
        if (!editingEnabled) {
            getUndoAction().setEnabled(false);
            getRedoAction().setEnabled(false);
        }
    }

    @Override
    public boolean isHistoryEnabled() {
        return true;
    }

    /**
     * Ends any editing in progress on the target before the history changes a value.
     */
    @Override
    protected void beforeUndoRedo() {
        super.beforeUndoRedo();
        editor.stopEditing();
    }

    @Override
    protected int getHistoryLimit() {
        return 50;
    }

    @NotNull
    @Override
    protected Class<SelectorBase> getEditClass() {
        return SelectorBase.class;
    }

    @NotNull
    @Override
    @Nls
    public String getUndoPresentationName() {
        return formatActionName(SwingMessages.getMessageRef("undo.description"), SwingMessages.getMessageRef("undo.action"), getNextUndoEdit());
    }

    @NotNull
    @Override
    @Nls
    public String getRedoPresentationName() {
        return formatActionName(SwingMessages.getMessageRef("redo.description"), SwingMessages.getMessageRef("redo.action"), getNextRedoEdit());
    }

    /**
     * With a pending edit the name is "{action} {presentation}"; with none, the bare description
     * text is used.
     */
    private String formatActionName(String description, String action, SelectorBase currentItem) {
        if (currentItem != null) {
            return Messages2.message("undo.action.with.presentation", "{0} {1}", action, currentItem.getPresentationName());
        } else {
            return description;
        }
    }

    public void bindToggleButton(@NotNull ValueSource<Boolean> oldValue, @NotNull ValueProvider<Boolean> valueProvider, JToggleButton toggleButton, @Nullable ViewActivator activator) {
        bindValue(oldValue, valueProvider, toggleButton::isSelected, toggleButton::setSelected, activator, toggleButton, getChangedLabel(toggleButton));
    }

    /**
     * Trims the text before comparing, so adding only surrounding spaces records no edit and
     * stores nothing: stored "abc" against text " abc " gives "abc", which is equal.
     */
    public void bindTextComponent(@NotNull ValueSource<String> oldValue, @NotNull ValueProvider<String> valueProvider, JTextComponent textComponent, @Nullable ViewActivator activator) {
        bindValue(oldValue, valueProvider, () -> textComponent.getText().trim(), textComponent::setText, activator, textComponent, getChangedLabel(textComponent));
    }

    public <T> void bindSelector(@NotNull ValueSource<T> oldValue, @NotNull ValueProvider<T> valueProvider, @NotNull ValueSupplier<T> valueSupplier, @NotNull ValueConsumer<T> valueConsumer, @Nullable ViewSelectorItem selector, JComponent component, String changedMessage) {
        bindValue(oldValue, valueProvider, valueSupplier, valueConsumer, ViewActivator.forViewSelectorItem(selector, editor), component, changedMessage);
    }

    /**
     * Objects.equals treats two nulls as equal and null against a value as a change. The edit is
     * added before valueProvider.set and receives both values, the consumer and the activator.
     */
    public <T> void bindValue(@NotNull ValueSource<T> oldValue, @NotNull ValueProvider<T> valueProvider, @NotNull ValueSupplier<T> valueSupplier, @NotNull ValueConsumer<T> valueConsumer, @Nullable ViewActivator activator, JComponent component, String changedMessage) {
        T oldBinding = oldValue.get(false);
        T newBinding = valueSupplier.get();
        if (!Objects.equals(oldBinding, newBinding)) {
            // without an activator the change is applied but not recorded for undo
            if (activator != null) {
                addEdit(new UndoableChange(valueProvider, oldBinding, newBinding, valueConsumer, activator, component, changedMessage, editor));
            }
            valueProvider.set(newBinding);
        }
    }

    /**
     * The content pane is cast to JComponent, which throws ClassCastException if a dialog uses a
     * pane of another type.
     */
    public void installDialogButtons(JDialog dialog) {
        KeyStrokeText.registerKeyStroke(1, (JComponent) dialog.getContentPane(), getUndoAction());
        KeyStrokeText.registerKeyStroke(1, (JComponent) dialog.getContentPane(), getRedoAction());
    }
}
