package com.install4j.files.editor;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.config.files.FileOverwriteMode;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoComboBox;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ViewActivator;

import javax.swing.JComboBox;

import org.jetbrains.annotations.Nullable;

/**
 * Drop-down for the overwrite policy, what happens when an installed file already exists on the target system. With a change target, a selection is recorded as an undoable
 * change and written through the bound setter; without one it only shows and returns the value.
 */
public class FileModeChooser extends JComboBox<FileOverwriteMode> {
    private final UndoComboBox<FileOverwriteMode> undoComboBox;

    public FileModeChooser(@Nullable ViewSelectorItem view, @Nullable ChangeTarget target) {
        super(FileOverwriteMode.values());
        undoComboBox = new UndoComboBox<>(this, ViewActivator.providerForViewSelectorItem(view, target), target);
    }

    /**
     * Shows the value of the getter. A selection by the user is passed to the setter, which may be
     * null when there is no change target.
     */
    public void bind(BooleanProperty<FileOverwriteMode> getter, @Nullable ValueProvider<FileOverwriteMode> setter) {
        undoComboBox.bindPrimitive(getter, setter);
    }

    public FileOverwriteMode getSelected() {
        return (FileOverwriteMode)getSelectedItem();
    }
}
