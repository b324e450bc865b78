/*
 * Edit dialog that hosts an IconEditorPanel for a ScreensAndActionsStep. Setting a value makes the
 * panel reload its configuration, and the value read back is a configuration freshly built from
 * the panel. OK is refused while the panel's input is invalid. Cancel asks the user to confirm
 * discarding only when the panel reports changes.
 */
package com.install4j.files.editor.icon;

import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.bean.property.editor.BaseEditDialog;
import com.install4j.applications.linking.ScreensAndActionsStep;

import javax.swing.JComponent;

public class IconEditDialog extends BaseEditDialog {
    private IconEditorPanel editorPanel;

    public IconEditDialog(ScreensAndActionsStep owner) {
        super(owner.getDialogOwner(), owner);
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("icon.editDialog.title", "Edit Icon");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The step was passed to the base class as the frame provider, and this cast expects
        // getFrameProvider to return that step.
        editorPanel = new IconEditorPanel((ScreensAndActionsStep) getFrameProvider());
    }

    @Override
    protected JComponent createCenterPanel() {
        return editorPanel;
    }

    @Override
    protected int getFrameWidth() {
        return 600;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected String getDialogId() {
        return null;
    }

    @Override
    public void setValue(Object obj) {
        super.setValue(obj);
        editorPanel.loadConfig();
    }

    @Override
    public Object getValue() {
        return editorPanel.buildConfig();
    }

    @Override
    protected void doOk() {
        if (!editorPanel.isInputValid()) {
            return;
        }
        super.doOk();
    }

    @Override
    protected void doCancel() {
        if (editorPanel.isModified() && !AppUi.confirmDiscard()) {
            return;
        }
        super.doCancel();
    }
}
