/*
 * List control for picking several files, built on the FileSelector base and owned by an
 * AddFilesScreen. New files come from a popup offering either a file chooser or a typed path. The
 * chooser starts at the project's stored file location and writes the last used directory back
 * there. Editing and manual entry both open a text dialog checked by isValidInputText, which
 * rejects blank input. Clipboard paste asks first and reports when nothing new was found. Every
 * entry is a File, shown with a file icon.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.InputDialog;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.selector.file.FileSelector;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.TextFieldBuilder;
import com.install4j.files.editor.FileEntryEditor;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.io.File;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class FileSelectorList extends FileSelector implements InputDialog.InputValidator {

    /**
     * Back-reference used to reach the editor, the project and the owner window.
     */
    private AddFilesScreen owner;

    public FileSelectorList(AddFilesScreen owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public boolean hasAddPopupMenu() {
        // Tells the base class that adding goes through the popup built below.
        return true;
    }

    @Override
    protected void buildAddPopupMenu(JPopupMenu popupMenu) {
        JMenuItem addItem = popupMenu.add(Messages2.message("files.selector.browse.action", "Browse for file"));
        // "Browse" goes through doAdd, which sets the dialog parent first.
        addItem.addActionListener(e -> doAdd());

        JMenuItem manualItem = popupMenu.add(Messages2.message("files.selector.manualEntry.action", "Manual entry"));
        // "Manual entry" opens the text dialog for typing a path.
        manualItem.addActionListener(e -> getChooseLabelPlural());
    }

    @Override
    protected MultiFileFilter getFileFilter() {
        return null;
    }

    @Override
    public String getItemName(boolean bool) {
        // true gives the plural form.
        return bool ? "files" : "file";
    }

    @NotNull @Override
    protected String getNonLocalizedAddActionDescription() {
        return "Add one or multiple files";
    }

    @NotNull @Nls
    @Override
    protected String getAddActionName() {
        return com.install4j.build.Messages2.message("files.selector.addAction.name", "Add file");
    }

    @Nls @NotNull
    @Override
    protected String getAddActionDescription() {
        return com.install4j.build.Messages2.message("files.selector.addAction.description", "Add one or multiple files");
    }

    @NotNull @Nls
    @Override
    protected String getDeleteMessage(int i) {
        // The choice format picks "file" for 0 and "files" for 1 or more, so a count of 3 gives
        // "Really delete the selected files?".
        return com.install4j.build.Messages2.message("files.selector.delete.alert", "Really delete the selected {0,choice,0#file|1#files}?", i);
    }

    @Override
    protected FileSystemChooserType getChooserType() {
        return FileSystemChooserType.FILES;
    }

    @Override
    protected String getTypeName() {
        return "files";
    }

    @NotNull @Nls
    @Override
    protected String getChoosePathTitle() {
        return com.install4j.build.Messages2.message("files.selector.chooseSingle.title", "Choose a file");
    }

    @NotNull @Nls
    @Override
    protected String getChoosePathsTitle() {
        return com.install4j.build.Messages2.message("files.selector.chooseMultiple.title", "Choose files");
    }

    @Override
    protected File getInitialDirectory() {
        // Shares the project's stored file location with the directory browse page.
        return this.owner.getEditor().getProject().getProjectFile();
    }

    @Override
    protected void rememberDirectory(File file) {
        // Stores the directory back, so the next chooser starts there.
        this.owner.getEditor().getProject().setProjectFile(file);
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new FileCellRenderer();
    }

    @Nls
    @Override
    public String getClipboardDescription() {
        return com.install4j.build.Messages2.message("files.selector.copyClipboard.description", "Copy file list from clipboard");
    }

    @Override
    public boolean pasteFromClipboard() {
        boolean result = false;
        // The user must confirm first; declining returns false and leaves the list unchanged.
        if (AppUi.showChoice(
                this.getParentComponent(),
                com.install4j.build.Messages2.message("files.selector.parseClipboard.title", "Parse clipboard"),
                com.install4j.build.Messages2.message("files.selector.parseClipboard.message", "Do you want to try to parse a file list from the system clipboard?"),
                ConfirmChoice.YES,
                ConfirmChoice.NO,
                3
        ).isConfirmed()) {
            // The base method parses the clipboard. A false result means no new valid file was
            // added, which triggers the message below.
            result = super.pasteFromClipboard();
            if (!result) {
                AppUi.showMessage(
                        this.getParentComponent(),
                        com.install4j.build.Messages2.message("files.selector.clipboardError.title", "No class path entries found"),
                        com.install4j.build.Messages2.message("files.selector.clipboardError.message", "No valid file that is not already contained in the list\ncould be found on the system clipboard."),
                        0
                );
            }
        }
        return result;
    }

    @Override
    public void doAdd() {
        // The owner window is set as the parent before the base add runs, so the chooser opens
        // over it.
        this.setParentComponent(this.owner.getOwnerWindow());
        super.doAdd();
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    @Override
    protected void doEdit() {
        FileEntryEditor editor = this.owner.getEditor();
        editor.getWindow();
        // Editing works on the first selected element only.
        File obj = this.getSelectedElements().getFirst();
        String input = obj.getPath();
        input = ((TextFieldBuilder) (
                new TextFieldBuilder(editor.getWindow())).setHeader(com.install4j.build.Messages2.message("files.selector.filePath.header", "File path:")).setTitle(Messages2.message("files.selector.editFile.title", "Edit File")).setText(input).setProject(editor.getProject()).setValidator(this)
        ).showDialog();
        // A null result means the dialog was cancelled. An unchanged path leaves both the list and
        // the modified flag alone.
        if (input != null && !obj.getPath().equals(input)) {
            // The new File replaces the entry at the first selected index.
            this.setElementAt(new File(input), this.getSelectedIndices()[0]);
            // Flags the change so the new path is saved with the list.
            this.modified();
        }
    }

    @Override
    public boolean isValidInputText(String s, InputDialog dialog) {
        // Whitespace-only text such as "   " is rejected. Any other text is accepted without
        // checking whether the file exists.
        if (s.trim().isEmpty()) {
            AppUi.showMessage(dialog, com.install4j.build.Messages2.message("files.selector.name.empty.message", "The name must not be empty"), null, 0);
            return false;
        }
        return true;
    }

    private void getChooseLabelPlural() {
        FileEntryEditor editor = this.owner.getEditor();
        editor.getWindow();
        String input = (new TextFieldBuilder(editor.getWindow())).setHeader(com.install4j.build.Messages2.message("files.selector.newFile.header", "Please enter a new file:")).setTitle(com.install4j.build.Messages2.message("files.selector.newFile.title", "New File")).setProject(editor.getProject()).setValidator(this).showDialog();
        // A cancelled dialog adds nothing.
        if (input == null) {
            return;
        } else {
            File file = new File(input);
            // A path already in the list is silently ignored. A new one is appended and selected.
            if (!this.getElementsInternal().contains(file)) {
                this.addElement(file);
                this.selectLast();
                return;
            }
            return;

        }
    }


    /**
     * Renders every list row with the file icon.
     */
    private static class FileCellRenderer extends StyledListRenderer {

        @Override
        protected void customizeStyledLabel(JList list, Object obj, int i, boolean bool, boolean bool1) {
            super.customizeStyledLabel(list, obj, i, bool, bool1);
            // The label paints its own background only when the fourth flag is true.
            this.setOpaque(bool);
            this.setIcon(AppIcons.FILE);
        }
    }
}
