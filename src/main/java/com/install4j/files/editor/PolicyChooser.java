package com.install4j.files.editor;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.config.files.FileUninstallMode;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoComboBox;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ViewActivator;

import javax.swing.JComboBox;

import org.jetbrains.annotations.Nullable;

/**
 * Drop-down for the uninstall policy, whether the uninstaller removes an installed file. With a change target, a selection is recorded as an undoable
 * change and written through the bound setter; without one it only shows and returns the value.
 */
public class PolicyChooser extends JComboBox<FileUninstallMode> {
    private final UndoComboBox<FileUninstallMode> undoComboBox;

    public PolicyChooser(@Nullable ViewSelectorItem view, @Nullable ChangeTarget target) {
        super(FileUninstallMode.values());
        undoComboBox = new UndoComboBox<>(this, ViewActivator.providerForViewSelectorItem(view, target), target);
    }

    /**
     * Shows the value of the getter. A selection by the user is passed to the setter, which may be
     * null when there is no change target.
     */
    public void bind(BooleanProperty<FileUninstallMode> getter, @Nullable ValueProvider<FileUninstallMode> setter) {
        undoComboBox.bindPrimitive(getter, setter);
    }

    public FileUninstallMode getSelected() {
        return (FileUninstallMode)getSelectedItem();
    }
}
