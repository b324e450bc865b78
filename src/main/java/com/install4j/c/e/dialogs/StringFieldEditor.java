package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.build.Messages2;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Unix mode editor bound to a setting of the project. Each valid change by the user is recorded as
 * an undoable edit and written through the setter.
 */
public class StringFieldEditor extends FileModePanel {
    private final ViewSelectorItem selector;
    private final ChangeTarget target;
    private BooleanProperty<String> getter;
    private ValueProvider<String> setter;

    public StringFieldEditor(@NotNull FileType fileType, @NotNull ViewSelectorItem selector, @NotNull ChangeTarget target) {
        super(fileType);
        this.selector = selector;
        this.target = target;
    }

    /**
     * Shows the stored mode and records later changes through the setter.
     */
    public void bind(@NotNull BooleanProperty<String> getter, @NotNull ValueProvider<String> setter) {
        this.getter = getter;
        this.setter = setter;
        setMode(getter.get());
    }

    @Override
    protected void modeChanged() {
        if (getter == null) {
            return;
        }
        String mode = getMode();
        if (!isValidMode(mode) || mode.equals(getter.get())) {
            return;
        }
        target.getUndoManager().bindSelector(ValueSource.ofPrimitive(getter), setter, this::getMode, this::setMode,
                selector, this, UndoBinder.getChangedLabel(this));
    }

    /**
     * The message for a stored mode that is not valid.
     */
    @NotNull
    public String getValidationMessage() {
        return Messages2.message("fileMode.invalid.message", "Please enter the mode as three octal digits, for example {0}.", getFileType().getDefaultMode());
    }

    /**
     * The component that stands for this editor in labels and validation messages.
     */
    @NotNull
    public JComponent layoutComponents() {
        return this;
    }
}
