/*
 * Extends the class selector with an "insert after selection" checkbox, which the caller reads
 * through isInsertAfterSelected. The checkbox is created in setupControls and added by
 * layoutPanels.
 */
package com.install4j.c.e.e.customcode;

import com.welneria.internal.types.ClassRelation;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class InsertAfterClassDialog extends ClassSelectorDialog {
    private JCheckBox insertAfterCheckBox;

    public InsertAfterClassDialog(Window parent, ProjectFrame frame, List<? extends ClassRelation> classes) {
        super(parent, frame, classes);
    }

    public boolean isInsertAfterSelected() {
        // Throws NullPointerException if called before setupControls has created the checkbox.
        return insertAfterCheckBox.isSelected();
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        insertAfterCheckBox = new JCheckBox(Messages2.messageRef("bean.registry.insertAfterSelection"));
    }

    @Override
    protected void layoutPanels(JPanel main) {
        // Adds only the checkbox to the main panel and does not call the base method.
        main.add(insertAfterCheckBox);
    }
}
