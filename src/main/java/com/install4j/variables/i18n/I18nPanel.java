/*
 * Lets the user pick i18n variables from a tree built by I18nTreeBuilder, and edit the principal
 * language's custom localization file as text. The edit action finds the file, reads it, opens the
 * shared I18nEditDialog with its contents, and writes it back only if the dialog is not cancelled.
 * After a successful write it calls configureEditor. Missing files and read or write errors end
 * the action after the user has been notified.
 */
package com.install4j.variables.i18n;

import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.config.i.VariableKind;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.editor.variables.VariableSelectionDialog;
import com.install4j.settings.config.LanguageSetting;

import java.awt.Window;
import java.io.File;

public class I18nPanel extends VariableSelectionDialog implements TextEditorOwner {
    /**
     * Created on the first edit and reused afterwards, so later edits open the same dialog with
     * new text.
     */
    private I18nEditDialog editDialog;

    public I18nPanel(Window owner, ProjectFrame frame) {
        super(owner, frame);
    }

    @Override
    protected boolean showsHelp() {
        return false;
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.I18N;
    }

    @Override
    protected String formatValue(String key) {
        // No value is formatted here; the tree nodes from I18nTreeBuilder carry their message
        // text.
        return "";
    }

    private LanguageSetting getLanguageSetting() {
        return getFrame().getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage();
    }

    @Override
    protected TreeModelBase createTreeModel() {
        return new I18nTreeBuilder(this);
    }

    @Override
    protected boolean usesStyledLabel() {
        return false;
    }

    @Override
    protected boolean showEditButton() {
        return true;
    }

    @Override
    protected void onEdit() {
        if (editDialog == null) {
            editDialog = new I18nEditDialog(this);
            // The dialog is given a null property, since it edits a whole file, not a single
            // property.
            editDialog.setProperty(null);
        }
        LanguageSetting languageSetting = getLanguageSetting();
        File customFile = CustomLocalizationFiles.getFile(languageSetting);
        // getFile has already shown the missing-file dialog, so returning without a message is
        // enough.
        if (customFile == null) {
            return;
        }
        String content = CustomLocalizationFiles.readFile(customFile);
        // Null means a read error that has already been reported; an empty string would still open
        // the editor.
        if (content == null) {
            return;
        }

        editDialog.setText(content);
        // The principal language entry is stored on the panel under "editorMemento", so the editor
        // is tagged with the language whose file it shows.
        editDialog.getPanel().putClientProperty("editorMemento", languageSetting.getLanguageEntry());
        editDialog.setVisible(true);
        if (!editDialog.isCanceled()) {
            // The result of the write is not checked, so configureEditor runs even when the write
            // fails.
            CustomLocalizationFiles.writeFile(customFile, editDialog.getText());
            configureEditor();
        }
    }

    @Override
    protected String getEmptyText() {
        return Messages2.message("variables.i18n.emptyValue.text", "[empty message]");
    }

    @Override
    protected String getDescriptionTitle() {
        return Messages2.message("variables.i18n.descriptionPanel.title", "Message in Principal Language");
    }
}
