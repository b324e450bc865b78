/*
 * Lets the user pick a private key from a table of KeyEntry rows and records how it was picked.
 * When hasPkcs11Key is true, create returns the full dialog, with label and ID columns and
 * separate select-by-ID and select-by-label buttons. Otherwise it returns the nested subclass,
 * which shows only the ID column and a plain OK button. Callers then read getSelectedEntry and
 * getSelectionMode.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.TableSelectorDialog;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;
import com.install4j.config.jre.CertificateIdentifierType;
import com.install4j.signing.keystore.KeySource.KeyEntry;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrivateKeyChooserDialog extends TableSelectorDialog<PrivateKeyRow> {
    private JButton selectByLabelButton;
    @NotNull
    private CertificateIdentifierType selectionMode = CertificateIdentifierType.SERIAL;

    public static PrivateKeyChooserDialog create(Window parent, List<PrivateKeyRow> rows, String message, String selectedId, boolean hasPkcs11Key) {
        if (hasPkcs11Key) {
            return new PrivateKeyChooserDialog(parent, rows, message, selectedId);
        } else {
            return new PrivateKeyIdChooserDialog(parent, rows, message, selectedId);
        }
    }
    private PrivateKeyChooserDialog(Window parent, List<PrivateKeyRow> rows, String message, String selectedId) {
        super(parent, rows, message, selectedId, 800, 500);
    }

    @Override
    protected ColumnSpecProvider[] getColumns() {
        return PrivateKeyColumn.values();
    }

    @Override
    protected void updateButtonStates() {
        PrivateKeyRow selectedItem = getSelectedItem();
        // The label button can be used only while a row is selected; in the ID-only subclass it is
        // still updated but never added to the panel.
        selectByLabelButton.setEnabled(selectedItem != null);

        super.updateButtonStates();
    }

    @NotNull
    public CertificateIdentifierType getSelectionMode() {
        return selectionMode;
    }

    @Override
    protected int[] getColumnIndices() {
        // Indices 0 and 1 match the ordinals of LABEL and ID.
        return new int[]{0, 1};
    }

    protected boolean showsIdButton() {
        return true;
    }

    @Override
    protected void setupComponent() {
        // Created before the superclass setup, because updateButtonStates uses it without a null
        // check.
        selectByLabelButton = new JButton(Messages2.messageRef("codeSigning.certificateSelection.selectByLabel"));

        super.setupComponent();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();

        selectByLabelButton.addActionListener(actionEvent -> {
            // The mode is set before doOk, so it already reads LABEL when the dialog closes.
            selectionMode = CertificateIdentifierType.LABEL;
            doOk();
        });
    }

    @Override
    protected JButton createOkButton() {
        if (showsIdButton()) {
            return new JButton(Messages2.message("codeSigning.privateKeySelection.selectById", "Select by ID"));
        } else {
            return super.createOkButton();
        }
    }

    @Override
    protected void addAdditionalButtons(JPanel buttonsPanel) {
        super.addAdditionalButtons(buttonsPanel);
        if (showsIdButton()) {
            // Tagged ok in MigLayout, so it is placed with the OK button.
            buttonsPanel.add(selectByLabelButton, "tag ok, sgy buttons");

        }
    }

    @Nullable
    public KeyEntry getSelectedEntry() {
        PrivateKeyRow selectedItem = getSelectedItem();
        // Null when no row is selected.
        return selectedItem == null ? null : selectedItem.getEntry();
    }

    private static class PrivateKeyIdChooserDialog extends PrivateKeyChooserDialog {
        public PrivateKeyIdChooserDialog(Window parent, List<PrivateKeyRow> rows, String message, String selectedId) {
            super(parent, rows, message, selectedId);
        }

        @Override
        protected void setupControls() {
            super.setupControls();
            // Removes the first column in view order, which is LABEL, then calls sortColumn(1);
            // index 1 is ID in PrivateKeyColumn order.
            getTable().getColumnModel().removeColumn(getTable().getColumnModel().getColumns().nextElement());
            getTable().sortColumn(1);
        }

        @Override
        protected int[] getColumnIndices() {
            // ID only, matching the removed label column.
            return new int[]{1};
        }

        @Override
        protected boolean showsIdButton() {
            return false;
        }
    }
}
