/*
 * Shows certificates in a table and lets the user pick one either by serial, through the OK
 * button, or by label, through an extra button that is enabled only for rows with a label. create
 * returns this class when serial selection is enabled and otherwise a private subclass that hides
 * the label column, keeps the standard OK button and sorts the table. After the dialog closes,
 * callers read getSelectedCertificate and getSelectedKind.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.TableSelectorDialog;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.signing.CertificateEntry;
import com.install4j.config.jre.CertificateIdentifierType;
import com.install4j.build.Messages2;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CertificateSelectorDialog extends TableSelectorDialog<CertificateTableModel> {

    private JButton selectByLabelButton;
    /**
     * Stays SERIAL unless the label button closes the dialog.
     */
    private @NotNull CertificateIdentifierType selectedKind = CertificateIdentifierType.SERIAL;

    public static CertificateSelectorDialog create(Window owner, List<CertificateTableModel> rows, String title, String text, boolean serialSelectionEnabled) {
        // The subclass shares the private constructor and overrides the column and button hooks.
        return serialSelectionEnabled ? new CertificateSelectorDialog(owner, rows, title, text) : new SubjectIssuerSelectorDialog(owner, rows, title, text);
    }

    private CertificateSelectorDialog(Window owner, List<CertificateTableModel> rows, String title, String text) {
        super(owner, rows, title, text, 1000, 500);
    }

    @Override
    protected ColumnSpecProvider[] getColumns() {
        return CertificateColumn.values();
    }

    @Override
    protected void updateState() {
        CertificateTableModel selected = getSelectedItem();
        // Disabled when no row is selected or the selected entry has no label.
        selectByLabelButton.setEnabled(selected != null && selected.getCertificate().hasLabel());
        super.updateState();
    }

    public @NotNull CertificateIdentifierType getSelectedKind() {
        return selectedKind;
    }

    @Override
    protected int [] getColumnIndices() {
        // Positions in CertificateColumn: LABEL, SUBJECT and ISSUER.
        return new int[] {0, 1, 2};
    }

    protected boolean isSerialSelectionEnabled() {
        return true;
    }

    @Override
    protected void setupComponent() {
        // Created before super.setupComponent, so the field is already set for any hook that call
        // reaches.
        selectByLabelButton = new JButton(Messages2.message("codeSigning.certificateSelection.selectByLabel", "Select by label"));
        super.setupComponent();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        selectByLabelButton.addActionListener(e -> {
            // Set before doOk so the kind is already LABEL when the dialog closes.
            selectedKind = CertificateIdentifierType.LABEL;
            doOk();
        });
    }

    @Override
    protected JButton createOkButton() {
        // In serial mode the OK button is relabeled; it and the label button share the ok tag and
        // the buttons size group.
        if (isSerialSelectionEnabled()) {
            return new JButton(Messages2.message("codeSigning.certificateSelection.selectBySerial", "Select by serial"));
        } else {
            return super.createOkButton();
        }
    }

    @Override
    protected void addAdditionalButtons(JPanel buttonPanel) {
        super.addAdditionalButtons(buttonPanel);
        if (isSerialSelectionEnabled()) {
            buttonPanel.add(selectByLabelButton, "tag ok, sgy buttons");
        }
    }

    @Nullable
    public CertificateEntry getSelectedCertificate() {
        CertificateTableModel selectedItem = getSelectedItem();
        // Null when no row is selected.
        return selectedItem == null ? null : selectedItem.getCertificate();
    }

    private static class SubjectIssuerSelectorDialog extends CertificateSelectorDialog {
        public SubjectIssuerSelectorDialog(Window owner, List<CertificateTableModel> rows, String title, String text) {
            super(owner, rows, title, text);
        }

        @Override
        protected void setupControls() {
            super.setupControls();
            // remove the label column
            getTable().getColumnModel().removeColumn(getTable().getColumnModel().getColumns().nextElement());
            getTable().sortColumn(1);
        }

        @Override
        protected int[] getColumnIndices() {
            // Only SUBJECT and ISSUER, matching the removed label column.
            return new int[]{1, 2};
        }

        @Override
        protected boolean isSerialSelectionEnabled() {
            return false;
        }

    }

}
