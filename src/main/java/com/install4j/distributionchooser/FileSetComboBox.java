/*
 * Offers a choice between a leading default entry and the project's file sets, and maps the choice
 * to and from a file set id. setFileSets rebuilds the model and selects the entry for an id.
 * getSelectedId reads the id back, with an empty string standing for the default entry.
 */
package com.install4j.distributionchooser;

import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.build.Messages2;
import com.install4j.build.ui.editor.icons.FileIcons;
import com.install4j.config.files.FileSet;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

public class FileSetComboBox extends EnumComboBox<Object> {

    /**
     * Stands in for an id that matches no listed file set, so that id stays selected and is still
     * returned instead of falling back to the default.
     */
    private static class DeletedFileSet {
        private final String fileSetId;

        private DeletedFileSet(String fileSetId) {
            this.fileSetId = fileSetId;
        }

        public String getFileSetId() {
            return fileSetId;
        }

        @Override
        public String toString() {
            return Messages2.message("filesetChooser.deletedFileset.label", "Deleted file set ({0,comment:file set id})", new Object[]{fileSetId});
        }
    }

    private static class FileSetRenderer extends StyledListRenderer {
        /**
         * File sets get the file set icon; the default label string and deleted placeholders get
         * the default icon.
         */
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
            if (value instanceof FileSet) {
                setIcon(FileIcons.FILE_SET);
            } else {
                setIcon(FileIcons.DEFAULT_FILE_SET);
            }
        }
    }

    public FileSetComboBox() {
        setRenderer(new FileSetRenderer());
    }

    public void setFileSets(List<FileSet> fileSets, String selectedId) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        String defaultLabel = Messages2.messageRef("filenodes.defaultFileset");
        model.addElement(defaultLabel);
        Object selectedObject = null;
        for (FileSet fileSet : fileSets) {
            model.addElement(fileSet);
            // If several file sets share the id, the last one wins.
            if (fileSet.getId().equals(selectedId)) {
                selectedObject = fileSet;
            }
        }
        // For example, with sets a and b and selectedId c, the model becomes default, a, b,
        // Deleted(c), and the placeholder is selected. A null or empty id selects the default at
        // index 0.
        if (selectedObject == null && selectedId != null && !selectedId.isEmpty()) {
            selectedObject = new DeletedFileSet(selectedId);
            model.addElement(selectedObject);
        }
        setModel(model);
        setSelectedItem(selectedObject != null ? selectedObject : model.getElementAt(0));
    }

    public String getSelectedId() {
        Object selectedItem = getSelectedItem();
        if (selectedItem instanceof FileSet) {
            return ((FileSet) selectedItem).getId();
        } else if (selectedItem instanceof DeletedFileSet) {
            return ((DeletedFileSet) selectedItem).getFileSetId();
        } else {
            // The default entry is a plain label string, so it maps to an empty id.
            return "";
        }
    }
}
