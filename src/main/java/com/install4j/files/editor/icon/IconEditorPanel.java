/*
 * Icon customization panel that reads its configuration from the owning step's icon settings and
 * tracks whether the user has changed anything since the last load. A failed check shows a warning
 * and moves focus to the offending field or table. IconEditDialog consults the modified flag
 * before discarding on cancel.
 */
package com.install4j.files.editor.icon;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ui.dialogs.icon.CustomIconPanel;
import com.install4j.build.ui.dialogs.icon.IconConfig;
import com.install4j.applications.linking.ScreensAndActionsStep;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class IconEditorPanel extends CustomIconPanel {
    private ScreensAndActionsStep owner;
    private boolean modified;

    public IconEditorPanel(ScreensAndActionsStep owner) {
        super(owner.getFrame());
        this.owner = owner;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public void modified() {
        modified = true;
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        // The flag is cleared after super.loadConfig, so change notifications fired during loading
        // do not count as user edits.
        modified = false;
    }

    @Override
    public IconConfig getConfig() {
        return owner.getIconSettings();
    }

    @Override
    public void applyConfig(IconConfig config) {
    }

    @Override
    protected String getCheckBoxLabel() {
        return Messages2.message("icon.customize.title", "Customize icon");
    }

    @Override
    protected boolean validateField(JTextField field, String errorText) {
        // Whitespace-only text counts as empty, so "  " fails.
        boolean invalid = field.getText().trim().isEmpty();
        if (invalid) {
            showValidationError(errorText, field);
        }
        return !invalid;
    }

    @Override
    protected boolean validateTable(SelectorTablePanel table, String errorText) {
        // A table with no rows fails.
        boolean invalid = table.getElements().isEmpty();
        if (invalid) {
            showValidationError(errorText, table);
        }
        return !invalid;
    }

    private void showValidationError(String errorText, JComponent component) {
        AppUi.showMessage(getWindow(), errorText, null, JOptionPane.WARNING_MESSAGE);
        component.requestFocus();
    }
}
