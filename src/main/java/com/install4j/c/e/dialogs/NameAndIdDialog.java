/*
 * Collects a name and an optional custom ID for a configuration item through the static show entry
 * point. show builds the dialog, displays it, disposes it and removes the change listener added in
 * initialize. It returns true only if the dialog was not cancelled and the item fired a property
 * change while that listener was attached. doOk checks the input against the NameAndIdValidator
 * and writes both values to the item before closing; any failed check shows a warning, focuses the
 * field at fault and keeps the dialog open.
 */
package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.entry.TableContext;
import com.install4j.config.CustomizableConfigItem;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for editing the name and the optional custom ID of a configuration item.
 */
public class NameAndIdDialog extends BaseDialog {

    public static final String CUSTOM_ID_CHECKBOX_NAME = "customIdCheckBox";
    public static final String NAME_TEXT_FIELD_NAME = "nameTextField";
    public static final String ID_TEXT_FIELD_NAME = "idTextField";
    /**
     * Set once in initialize to the "new" or "rename" text.
     */
    private String titleText;
    private String label;
    private CustomizableConfigItem config;
    private NameAndIdValidator validator;
    /**
     * When true, an empty name is not rejected and the title is always the rename text.
     */
    private boolean renaming;
    private TableContext tableContext;
    private boolean showI18nVariables;
    private JTextField nameField;
    private JCheckBox customIdCheckBox;
    private JTextField idField;
    /**
     * Kept in a field so show can detach it from the item after the dialog closes.
     */
    private PropertyChangeListener changeListener;
    /**
     * Turned true by any property change the item fires while the listener is attached, including
     * changes from doOk's own setters; nothing here resets it.
     */
    public boolean changed;

    /**
     * Shows the dialog.
     *
     * @return <code>true</code> if the dialog was confirmed and the configuration
     * item has changed.
     */
    public static boolean show(Window parent, String label, CustomizableConfigItem config,
                               NameAndIdValidator validator, boolean renaming,
                               TableContext tableContext, boolean i18nEditing) {

        NameAndIdDialog dialog = new NameAndIdDialog(parent, label, config, validator, renaming, tableContext, i18nEditing);
        dialog.setVisible(true);
        dialog.dispose();
        // The listener lambda captures the dialog, so removing it stops the item from keeping a
        // reference to the dialog.
        config.removePropertyChangeListener(dialog.changeListener);

        // If OK was pressed but the item fired no property change, the result is still false.
        return !dialog.isCanceled() && dialog.changed;
    }

    private NameAndIdDialog(Window parent, String label, CustomizableConfigItem config,
                            NameAndIdValidator validator, boolean renaming,
                            TableContext tableContext, boolean i18nEditing) {
        super(parent);
        initialize(label, config, validator, renaming, tableContext, i18nEditing);
    }

    private void initialize(String label, CustomizableConfigItem config, NameAndIdValidator validator,
                            boolean renaming, TableContext tableContext, boolean i18nEditing) {
        this.label = label;
        this.config = config;
        this.validator = validator;
        this.renaming = renaming;
        this.tableContext = tableContext;
        this.showI18nVariables = i18nEditing;

        // The "new" title is used only when not renaming and the item has no name yet; e.g.
        // renaming false with the name "Foo" still gives the rename title.
        if (!renaming && config.getName(false).isEmpty()) {
            titleText = Messages2.messageRef("common.word.new");
        } else {
            titleText = Messages2.messageRef("common.word.rename");
        }

        changeListener = evt -> changed = true;
        config.addPropertyChangeListener(changeListener);

        initDialog();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Toggling the custom ID check box only changes whether the ID field is enabled; every
        // other event goes to BaseDialog.
        if (e.getSource() == customIdCheckBox) {
            updateIdFieldEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitleText() {
        return titleText;
    }

    @Override
    protected int getFrameWidth() {
        return 400;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        nameField = new TextField(config.getName(false));
        nameField.setName(NAME_TEXT_FIELD_NAME);
        // The i18n client property is set only when i18n editing was requested.
        if (showI18nVariables) nameField.putClientProperty("showI18nVariables", true);

        idField = new TextField(config.getCustomizedId());
        idField.setName(ID_TEXT_FIELD_NAME);

        // Pre-selected when the item already has a custom ID; idField must exist before
        // updateIdFieldEnabled runs, so the order of these steps matters.
        customIdCheckBox = new JCheckBox(Messages2.message("nameAndId.customId.label", "Custom ID: "), !config.getCustomizedId().isEmpty());
        customIdCheckBox.setName(CUSTOM_ID_CHECKBOX_NAME);
        updateIdFieldEnabled();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();

        customIdCheckBox.addActionListener(this);

        addWindowListener(new WindowAdapter() {
            // Puts focus on the name field once the window is open.
            @Override
            public void windowOpened(WindowEvent e) {
                nameField.requestFocus();
            }
        });
    }

    @Override
    protected JComponent createCenterPanel() {
        // Three columns: the icon spans all rows in the first, and "skip" leaves that column empty
        // for the field rows.
        JPanel p = new JPanel(new MigLayout("insets 0", "[]10[][grow]", "[]unrel[][]"));
        p.add(new JLabel(AppIcons.EDIT_ICON), "spany, aligny top");
        p.add(new JLabel(label), "spanx");
        // Without a table context the plain name field is added; otherwise the context decorates
        // it.
        p.add(tableContext == null ? nameField : tableContext.decorate(nameField), "skip, spanx, growx");
        p.add(customIdCheckBox, "newline, skip");
        p.add(idField, "growx");
        return p;
    }

    @Override
    protected void doOk() {
        // The name is judged after trimming, so "   " counts as empty; this check is skipped when
        // renaming.
        if (!renaming && nameField.getText().trim().length() == 0) {
            AppUi.showInfo(this, Messages2.message("nameAndId.name.empty.message",
                    "The name must not be empty."), null, JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return;
        }

        // ID checks run in order, only when the check box is ticked: not empty, no leading digit,
        // unique; e.g. " 1abc " trims to "1abc" and fails the digit check.
        if (customIdCheckBox.isSelected()) {
            String id = idField.getText().trim();
            if (id.length() == 0) {
                AppUi.showInfo(this, Messages2.message("nameAndId.customId.empty.message",
                        "The custom ID must not be empty."), null, JOptionPane.WARNING_MESSAGE);
                idField.requestFocus();
                return;
            }

            if (Character.isDigit(id.charAt(0))) {
                AppUi.showInfo(this, Messages2.message("nameAndId.customId.digit.message",
                        "The custom ID must not start with a digit."), null, JOptionPane.WARNING_MESSAGE);
                idField.requestFocus();
                return;
            }

            // The validator also receives the item being edited.
            if (!validator.isIdUnique(id, config)) {
                AppUi.showInfo(this, Messages2.message("nameAndId.customId.exists.message",
                        "This custom ID already exists."), null, JOptionPane.WARNING_MESSAGE);
                idField.requestFocus();
                return;
            }
        }

        // The trimmed name is checked for uniqueness whether or not a custom ID is used.
        String name = nameField.getText().trim();

        if (!validator.isNameUnique(name, config)) {
            AppUi.showInfo(this, Messages2.message("nameAndId.name.exists.message",
                    "This name already exists. Please enter a different name"), null, JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return;
        }

        // The item is changed only once every check has passed; with the check box off the custom
        // ID becomes "", even if the ID field still holds text.
        config.setName(name);
        config.setCustomizedId(customIdCheckBox.isSelected() ? idField.getText().trim() : "");

        super.doOk();
    }

    private void updateIdFieldEnabled() {
        idField.setEnabled(customIdCheckBox.isSelected());
    }

    /**
     * Supplied by the caller; the item is passed as Object to both checks.
     */
    public interface NameAndIdValidator {

        public boolean isNameUnique(String name, Object config);
        public boolean isIdUnique(String id, Object config);
    }
}
