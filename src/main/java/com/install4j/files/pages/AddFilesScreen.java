/*
 * Wizard page where the user picks files to add to the distribution tree. onDetach fills the list
 * from the entry being edited and keeps a snapshot of it. validateInput compares the list with
 * that snapshot to flag changes and requires at least one file, and save hands the list to the
 * editor.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.AppUi;
import com.install4j.config.files.FileEntry;
import com.install4j.build.Messages2;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddFilesScreen extends AbstractEntryPage {
    private static final String className = AddFilesScreen.class.getName();

    private FileSelectorList fileList;
    /**
     * Snapshot of the list taken in onDetach; it is only assigned there, so onDetach must run
     * before validateInput.
     */
    private List<File> selectedFiles;

    public AddFilesScreen(FileEntryEditor dialog) {
        super(dialog, className);

        onRefresh();
    }

    @Override
    public String getPageName() {
        return Messages2.message("files.selectorScreen.index", "Select files");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        FileEntry entry = (FileEntry) getEditor().getEntry();
        // The list starts empty when there is no entry, the entry is new, or its file path is
        // empty; otherwise it holds that single file.
        if (entry == null || getEditor().isNewEntry() || entry.getFile(false).isEmpty()) {
            fileList.setElements(new ArrayList<>());
        } else {
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(entry.getFile(false)));
            fileList.setElements(files);
        }
        selectedFiles = fileList.getElements();
    }

    @Override
    public void save() {
        super.save();
        getEditor().setFiles(fileList.getElements());
    }

    @Override
    public boolean validateInput() {
        // List equality is order-sensitive: a snapshot of [a, b] against a current list of [b, a]
        // marks the editor modified.
        if (!selectedFiles.equals(fileList.getElements())) {
            getEditor().setModified(true);
        }
        if (fileList.getElementCount() == 0) {
            // With no files, this page is shown by its name before the message appears, and false
            // keeps the wizard from moving on.
            showScreen(className);
            AppUi.showMessage(getEditor(), Messages2.message("files.selectorScreen.noFile.message", "Please select at least one file."), null, 2);
            return false;
        }
        return true;
    }

    public List<File> getFiles() {
        return fileList.getElements();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("files.selectorScreen.title", "Select files to add to the distribution tree");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        fileList = new FileSelectorList(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][grow]"));

        panel.add(new DescriptionLabel(Messages2.text("files.selectorScreen.description", "Please select any number of files from arbitrary locations. The selected files will be added to the currently selected position in the distribution tree.\n\n")), "growx");

        panel.add(new JLabel(Messages2.message("files.selectorScreen.files.label", "Selected files:")));
        panel.add(fileList, "grow");

        return panel;
    }
}
