/*
 * Text field for a Java version that keeps its value in step with a bound getter and setter
 * through an UndoTextField and sizes itself to 30 columns.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.welneria.internal.gui.BaseTextField;
import com.install4j.undo.UndoTextField;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;
import com.install4j.undo.ViewActivator;
import com.install4j.build.ProjectFrame;

import org.jetbrains.annotations.NotNull;

public class VersionTextField extends BaseTextField {
    private UndoTextField binding;

    public VersionTextField(ViewSelectorItem configObject, ProjectFrame frame) {
        this.binding = new UndoTextField(this, ViewActivator.providerForViewSelectorItem(configObject, frame), frame);
        configureField();
    }

    public void bindValue(@NotNull ValueSource<String> getter, @NotNull ValueProvider<String> setter) {
        binding.bind(getter, setter);
        // Sizing is applied again after binding.
        configureField();
    }

    private void configureField() {
        // Clearing the preferred size lets the 30 columns set the preferred width.
        setPreferredSize(null);
        setColumns(30);
    }

    @Override
    public void setText(String t) {
        binding.setUpdating(true);
        try {
            super.setText(t);
        } finally {
            binding.setUpdating(false);
        }
    }
}
