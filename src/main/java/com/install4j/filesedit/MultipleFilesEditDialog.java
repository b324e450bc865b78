/*
 * Shows a fixed-size dialog in which a File array property value is edited as a list in a file
 * selector panel. setupControls builds the file chooser handler and the selector panel.
 * createCenterPanel, setProperty and setValue all use those objects, so setupControls must run
 * before them. setValue loads the current array into the panel. doOk and doCancel compare that
 * original value with the panel contents, treating an empty list as null. On OK a change is stored
 * and the editor is marked modified. On cancel the user is asked before a change is discarded.
 */
package com.install4j.filesedit;

import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.bean.property.editor.BaseEditDialog;
import com.install4j.bean.property.editor.PropertyFileChooserHandler;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.editor.files.AbstractFileSelector;
import com.install4j.editor.files.FileSelectorPanel;
import com.jidesoft.grid.Property;

import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for editing a file array.
 */
public class MultipleFilesEditDialog extends BaseEditDialog implements FrameProvider {

    private static final int FRAME_WIDTH = 500;
    private static final int FRAME_HEIGHT = 400;

    private PropertyFileChooserHandler fileChooserHandler;
    private AbstractFileSelector fileTable;

    public MultipleFilesEditDialog(BasePanel owner) {
        super(owner.getFrame(), owner);
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("multipleFiles.editDialog.title", "Edit Files");
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // The handler receives the edited property in setProperty, and the panel shows whatever
        // value is passed to setValue.
        fileChooserHandler = new PropertyFileChooserHandler(getFrame(), this);
        fileTable = new FileSelectorPanel(getEditor(), fileChooserHandler);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel centerPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));

        centerPanel.add(new JLabel(Messages2.message("multipleFiles.files.label", "Files:")));
        centerPanel.add(fileTable, "grow");
        return centerPanel;
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    @Override
    protected String getDialogId() {
        return "MultipleFilesEditDialog";
    }

    /**
     * Sets the edited property and passes it on to the file editor.
     *
     * @param object the edited property
     */
    @Override
    public void setProperty(Property object) {
        super.setProperty(object);
        fileChooserHandler.setProperty(object);
    }

    @Override
    public void setValue(Object o) {
        super.setValue(o);
        // doOk calls this again with the new array, so the panel is reloaded with the value just
        // stored.
        fileTable.setFiles(getOriginalFiles());
    }

    /**
     * Returns the files stored in the current value.
     *
     * @return original files
     */
    private File[] getOriginalFiles() {
        return (File[]) getValue();
    }

    @Override
    protected void doOk() {
        // If the cell edit in progress cannot be committed, the dialog stays open and nothing is
        // stored.
        if (!fileTable.stopCellEditing()) {
            return;
        }

        File[] originalFile = getOriginalFiles();
        File[] newFiles = getEditedFiles();

        // Arrays.equals treats two nulls as equal. An empty value that was never touched (null
        // before, empty list now, mapped to null) therefore does not count as a change.
        if (!Arrays.equals(originalFile, newFiles)) {
            setValue(newFiles);
            getEditor().modified();
        }

        super.doOk();
    }

    private File[] getEditedFiles() {
        File[] files = fileTable.getFiles();
        // An empty list is reported as null, the same form the converter uses for an empty value.
        if (files.length == 0) {
            return null;
        } else {
            return files;
        }
    }

    @Override
    protected void doCancel() {
        fileTable.cancelCellEditing();
        // Cancelling goes ahead only when nothing changed or the user confirms the discard;
        // otherwise the dialog stays open with its edits.
        if (!Arrays.equals(getOriginalFiles(), getEditedFiles()) && !AppUi.confirmDiscard()) {
            return;
        }
        super.doCancel();
    }

}
