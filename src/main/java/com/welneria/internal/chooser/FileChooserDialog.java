/*
 * Shows a list of named items in one of three modes and reports what the user picked. choose
 * stores the mode and items, refreshes the save controls, title and OK button label, shows the
 * dialog and, once setVisible returns, builds a ChooserResult from the list's selection or typed
 * name. Subclasses supply the item-specific texts and icon. The mode field is shared with
 * FileChooserList, which reads it to show or hide the name field and to pick focus, and which
 * calls updateOkButton back whenever the selection or typed text changes.
 */
package com.welneria.internal.chooser;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.selector.SelectorDialog;
import com.welneria.internal.gui.selector.file.SelectorBase;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class FileChooserDialog<T extends ChooserItem> extends SelectorDialog {
    private static final int FRAME_WIDTH = 400;
    private static final int FRAME_HEIGHT = 400;
    /**
     * Defaults to OPEN until choose replaces it; the title, the OK rule, the overwrite check and
     * the list's save controls all read it.
     */
    private ChooserMode mode = ChooserMode.OPEN;

    public FileChooserDialog(Window owner) {
        super(owner);
        initDialog();
    }

    protected abstract String getItemName(boolean plural);

    @Nls
    protected abstract String getDeleteMessage(int count);

    protected abstract Icon getIcon();

    @NotNull
    @Nls
    protected abstract String getOverwriteMessage();

    @NotNull
    @Nls
    protected abstract String getShowTitle();

    @NotNull
    @Nls
    protected abstract String getOpenTitle();

    @NotNull
    @Nls
    protected abstract String getSaveTitle();

    @NotNull
    @Nls
    public abstract String getAddActionName();

    @NotNull
    @Nls
    public abstract String getAddActionDescription();

    @NotNull
    @Nls
    public abstract String getEditActionDescription();

    @NotNull
    @Nls
    public abstract String getEditMessage();

    @NotNull
    @Nls
    public abstract String getEditTitle();

    /**
     * The result is built as soon as setVisible(true) returns, so it reflects whatever state the
     * dialog is left in at that point.
     */
    public ChooserResult<T> choose(ChooserMode mode, List<T> items) {
        initialize(mode, items);
        setVisible(true);

        return buildResult();
    }

    private ChooserResult<T> buildResult() {
        // The cast holds because createSelector returns the FileChooserList made by createModel.
        FileChooserList<T> list = (FileChooserList<T>) getSelector();
        // A cancelled result has no name and no item but still carries the items, which may have
        // been renamed during the session.
        if (isCanceled()) {
            return new ChooserResult<>(null, null, getItems());
        }

        T item = list.getSelectedObject();
        String name = list.getEnteredName();
        // Nothing is selected after the name field gains focus, so in save mode the typed name is
        // looked up. If no item matches, item stays null and only the new name is returned.
        if (item == null) {
            item = list.findByName(name);
        }

        return new ChooserResult<>(name, item, getItems());
    }


    private void initialize(ChooserMode mode, List<T> items) {
        // The mode is stored first because updateSaveControls, getModeTitle and updateOkButton
        // below all read it.
        this.mode = mode;
        deactivate();
        setItems(items);
        ((FileChooserList)getSelector()).updateSaveControls();
        setTitle(getModeTitle());
        getOkButton().setText(getModeLabel(mode));
        updateOkButton();
    }

    private @NotNull @Nls String getModeTitle() {
        switch (getMode()) {
            case SAVE:
                return getSaveTitle();
            case SHOW:
                return getShowTitle();
            case OPEN:
                return getOpenTitle();
        }
        // Reached only for a constant not handled above; each current constant returns earlier.
        throw new MatchException(null, null);
    }

    public ChooserMode getMode() {
        return this.mode;
    }

    @Override
    protected String getTitleText() {
        return "";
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
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // On every showing, focus goes to the list or to the name field according to the mode, via
        // FileChooserList.updateFocus.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                ((FileChooserList)getSelector()).updateFocus();
            }
        });
    }

    protected FileChooserList<T> createModel() {
        return new FileChooserList(this);
    }

    @Override
    protected void doOk() {
        // Only save mode asks before overwriting, when the trimmed name equals an existing item's
        // name. Answering No returns and keeps the dialog open; any other answer proceeds to
        // super.doOk.
        if (this.mode == ChooserMode.SAVE) {
            if (((FileChooserList)getSelector()).isNameTaken()) {
                ConfirmChoice overwrite = InstallerApplication2.getInstance().selectOption(this, SwingMessages.getMessageRef("confirm.overwrite.alert"), getOverwriteMessage(), ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE);

                if (overwrite == ConfirmChoice.NO) {
                    return;
                }
            }
        }
        super.doOk();
    }

    protected void updateOkButton() {
        boolean enabled;
        // Save needs a non-blank name (a typed "  " trims to empty, so OK stays disabled), Open
        // needs a selected item, and Show is always enabled.
        switch (this.mode) {
            case SAVE:
                enabled = !((FileChooserList) getSelector()).getEnteredName().isEmpty();
                break;
            case SHOW:
                enabled = true;
                break;
            case OPEN:
                enabled = (((FileChooserList) getSelector()).getSelectedObject() != null);
                break;
            default:
                throw new MatchException(null, null);
        }
        getOkButton().setEnabled(enabled);
    }

    @Nls
    protected String getModeLabel(ChooserMode mode) {
        return mode.toString();
    }

    @Override
    protected SelectorBase<T> createSelector() {
        return createModel();
    }
}
