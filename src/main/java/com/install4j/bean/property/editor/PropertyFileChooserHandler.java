/*
 * Opens file choosers for the current property: one for an existing file and one for a new file.
 * Title, suffixes and filter name are derived from the property set through setProperty. Until a
 * property is set, or when it has no file descriptor, the generic title is used and suffixes and
 * filter name are null.
 */
package com.install4j.bean.property.editor;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.beancatalog.ActionBeanProperty;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileChoosers;
import com.jidesoft.grid.Property;
import com.welneria.internal.gui.FileChooserDialogs;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyDescriptor;
import java.io.File;

/**
 * Opens file choosers for the property that a dialog edits: the suffixes and the filter name come
 * from the property's file descriptor, the title from its display name.
 */
public class PropertyFileChooserHandler implements FileChooserHandler {
    private final ProjectFrame frame;
    private final Component parent;
    /**
     * Replaced through setProperty so one handler can serve each property in turn; null until the
     * first call.
     */
    private Property property;

    public PropertyFileChooserHandler(ProjectFrame frame, Component parent) {
        this.frame = frame;
        this.parent = parent;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    @Override
    public File chooseFile(ActionEvent e) {
        // A File[] property uses the generic chooser, starting in the frame's last directory with
        // a chooser from createFileChooser(false). Every other type goes through chooseSingleFile.
        if (property != null && property.getType() == File[].class) {
            // The files of a file list are picked from the distribution tree.
            return FileChooserDialogs.chooseFile(parent, frame.getLastDirectory(), getTitle(), getSuffixes(), getFilterName(),
                    frame.createFileChooser(false));
        }
        return FileChoosers.chooseSingleFile(parent, frame, getTitle(), getSuffixes(), getFilterName());
    }

    @Override
    public File newFile(ActionEvent e) {
        String[] suffixes = getSuffixes();
        // Only the first suffix is passed as the final argument, e.g. suffixes {"xml", "txt"} give
        // "xml". Null or empty suffixes pass null.
        return FileChoosers.chooseNewFile(parent, frame, getTitle(), suffixes, getFilterName(),
                suffixes != null && suffixes.length > 0 ? suffixes[0] : null);
    }

    private String getTitle() {
        // Without a property or a display name, the plain "Choose File" title is used. Otherwise
        // the name is inserted, e.g. Choose File for "Icon".
        if (property == null || property.getDisplayName() == null) {
            return Messages2.message("columnProperty.chooseFile.title", "Choose File");
        }
        return Messages2.message("columnProperty.chooseFile.property.title", "Choose File for \"{0,comment:property display name}\"", property.getDisplayName());
    }

    @Nullable
    private String[] getSuffixes() {
        FilePropertyDescriptor descriptor = getFileDescriptor();
        return descriptor != null ? descriptor.getSuffixes() : null;
    }

    @Nullable
    private String getFilterName() {
        FilePropertyDescriptor descriptor = getFileDescriptor();
        return descriptor != null ? descriptor.getFilterName() : null;
    }

    @Nullable
    private FilePropertyDescriptor getFileDescriptor() {
        // Only an ActionBeanProperty carries a bean descriptor. Any other property, or a
        // descriptor that is not a FilePropertyDescriptor, gives null, and then getSuffixes and
        // getFilterName both return null.
        if (property instanceof ActionBeanProperty) {
            PropertyDescriptor descriptor = ((ActionBeanProperty) property).getPropertyDescriptor();
            if (descriptor instanceof FilePropertyDescriptor) {
                return (FilePropertyDescriptor) descriptor;
            }
        }
        return null;
    }
}
