/*
 * Extends the selector list with a "Save as" name field and forwards item texts and actions to the
 * owning FileChooserDialog. Selecting exactly one item copies its name into the field, focusing
 * the field clears the selection, and key presses schedule an OK-button refresh on the event
 * queue. The dialog reads getEnteredName, getSelectedObject, isNameTaken and findByName to decide
 * whether to confirm an overwrite and what to return. Adding items is switched off, while renaming
 * goes through an input dialog and then marks the chooser active.
 */
package com.welneria.internal.chooser;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.selector.file.SelectorBase;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class FileChooserList<T extends ChooserItem> extends SelectorBase<T> {

    private JLabel saveAsLabel;
    /**
     * Shown only in save mode. Its trimmed text is the name the dialog returns and checks for
     * clashes.
     */
    private JTextField nameField;

    public FileChooserList(FileChooserDialog chooser) {
        super(chooser);
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return (ListRenderer)new ChooserCellRenderer(getChooser());
    }

    @Override
    @NotNull
    protected String getEditActionName() {
        return SwingMessages.getMessage("rename.action", "Rename", new Object[0]);
    }

    @Override
    @NotNull
    protected String getEditActionDescription() {
        return getChooser().getEditActionDescription();
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        this.nameField = new JTextField();
        this.nameField.setName("name");
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        int[] indices = getSelectedIndices();
        // Only a single selection fills the name field; selecting several items or none leaves the
        // typed text as it is, but the OK button is refreshed either way.
        if (indices.length == 1) {
            this.nameField.setText(((ChooserItem)getElementsInternal().get(indices[0])).getName());
        }

        getChooser().updateOkButton();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // The refresh is deferred with invokeLater so it reads the field after the keystroke has
        // reached the text. When keyTyped fires, the character has not yet been inserted.
        this.nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                FileChooserList.this.scheduleOkUpdate();
            }


            @Override
            public void keyTyped(KeyEvent e) {
                FileChooserList.this.scheduleOkUpdate();
            }
        });
        this.nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Clearing the selection makes the dialog fall back to findByName on the typed
                // text when it builds the result.
                FileChooserList.this.setSelectedElement(null);
            }
        });
    }

    private void scheduleOkUpdate() {
        SwingUtilities.invokeLater(() -> FileChooserList.this.getChooser().updateOkButton());
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        this.saveAsLabel = new JLabel(SwingMessages.getMessage("save.as.label", "Save as:", new Object[0]) + " ");
        add(this.saveAsLabel, "newline, split 2, gaptop 3, hidemode 2");
        add(this.nameField, "gaptop 3, hidemode 2, grow");
    }

    @Override
    protected boolean isAddSupported() {
        return false;
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    @Override
    public String getItemName(boolean plural) {
        return getChooser().getItemName(plural);
    }

    @Override
    @NotNull
    @Nls
    protected String getAddActionDescription() {
        return getChooser().getAddActionDescription();
    }

    @Override
    @Nls
    @NotNull
    protected String getAddActionName() {
        return getChooser().getAddActionName();
    }

    @Override
    @Nls
    @NotNull
    protected String getDeleteMessage(int elements) {
        return getChooser().getDeleteMessage(elements);
    }

    @Override
    protected void doubleClick() {
        // A double-click takes the same doOk path as the OK button, including the overwrite prompt
        // in save mode.
        getChooser().doOk();
    }

    @Override
    protected void doEdit() {
        ChooserItem item = (ChooserItem)getSelectedObject();
        if (item == null) {
            return;
        }
        // The message is padded with spaces, which widens the input dialog. The -1 is
        // JOptionPane's plain message type, and the current name is the default value.
        String name = (String)JOptionPane.showInputDialog(getChooser(), getChooser().getEditMessage() + "                                           ", getChooser()

                .getEditTitle(), -1, AppIcons.EDIT_ICON, null,
                item.getName());


        // A null result means the dialog was cancelled and the name is kept. Any other text, even
        // an empty one, is stored as entered and the row is repainted.
        if (name != null) {
            item.setName(name);
            indexChanged(getElementsInternal().indexOf(item));
        }
        // Runs even after a cancel, so the chooser is activated either way.
        modified();
    }

    @Override
    public void modified() {
        getChooser().activate();
    }

    protected FileChooserDialog<T> getChooser() {
        // The cast requires the parent component to be a FileChooserDialog.
        return (FileChooserDialog<T>)getParentComponent();
    }

    public void updateSaveControls() {
        boolean save = (getChooser().getMode() == ChooserMode.SAVE);
        this.nameField.setVisible(save);
        this.saveAsLabel.setVisible(save);
    }

    @Override
    public void updateFocus() {
        // Show mode matches no case, so focus is left where it is.
        switch (getChooser().getMode())
        {
            case OPEN:
                super.updateFocus();
                break;
            case SAVE:
                this.nameField.requestFocus();
                break;
        }

    }

    public String getEnteredName() {
        // Trimmed, so typing " report " matches an item named "report" in isNameTaken and
        // findByName.
        return this.nameField.getText().trim();
    }

    public boolean isNameTaken() {
        String name = getEnteredName();
        // Linear scan that stops at the first equal name. Item names are compared untrimmed.
        for (T item : getElementsInternal()) {
            if (name.equals(item.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first exact match, or null. Items with a null name never match and do not throw.
     */
    public T findByName(String enteredName) {
        for (T item : getElementsInternal()) {
            if (item.getName() != null && item.getName().equals(enteredName)) {
                return item;
            }
        }
        return null;
    }
}
