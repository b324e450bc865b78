/*
 * Shows one row with a label, a path text field and a chooser button, and an HTML description on
 * the row below. Pressing the button calls the subclass's chooseValue, which is expected to fill
 * the text field. initPanel creates the text field and keeps the owning dialog, so it must run
 * before clear, loadFromConfig or saveToConfig. The load and save methods treat the node as a
 * CustomCodeEntry and copy its path into and out of the field.
 */
package com.install4j.entry.panel;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.CustomCodeEntry;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class ChooserEntryPanel extends EntryPanel {
    public static final String textFieldName = "entryTextField";
    public static final String chooserButtonName = "entryChooserButton";
    @NonLocalized
    public static final String relativePathDescription = Messages2.html("entry.relativePath.description",
            "<p>Note: It is highly recommended to enter a relative path. " +
                    "Paths are always interpreted relative to the distribution source directory.</p>");

    private String label;
    @NonLocalized
    private String description;
    private JTextField textField;
    private JButton chooserButton;
    private EntryDialog dialog;

    protected ChooserEntryPanel(String label, @NonLocalized String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * Runs on each press of the chooser button; subclasses use getDialog and getTextField to write
     * the chosen path into the field.
     */
    protected abstract void chooseValue();

    protected abstract String getDialogTitle();

    @NonLocalized
    protected String getDescription() {
        return description;
    }

    protected EntryDialog getDialog() {
        return dialog;
    }

    protected JTextField getTextField() {
        return textField;
    }

    @Override
    public void initPanel(@NotNull EntryDialog dialog) {
        this.dialog = dialog;
        textField = new TextField();
        // Stores the result of usesEnvironmentVariables on the field as a client property; it is
        // false unless a subclass overrides that method.
        textField.putClientProperty("environmentVariables", usesEnvironmentVariables());
        textField.setName(textFieldName);

        chooserButton = FileChooserDialogs.createChooserButton();
        chooserButton.addActionListener(e -> chooseValue());
        chooserButton.setName(chooserButtonName);

        // Columns are label, growing field, then the button with a zero gap, so the button sits
        // directly against the field.
        setLayout(new MigLayout("insets 0", "[][grow]0[]"));
        add(new JLabel(label));
        add(dialog.getComponentFactory().decorate(textField), "growx");
        add(chooserButton);
        // Runs after the button is added and before the description's newline, so anything a
        // subclass adds here lands on the same row as the field.
        addExtraControls();
        // Starts a new row after an unrelated gap and spans every column, so the description sits
        // under the whole control row.
        add(new HtmlLabel(getDescription()), "newline unrel, push, grow, spanx, w 100");
    }

    protected boolean usesEnvironmentVariables() {
        return false;
    }

    protected void addExtraControls() {
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode project) {
        // Throws ClassCastException if the node is not a CustomCodeEntry.
        CustomCodeEntry entry = (CustomCodeEntry) project;
        getTextField().setText(entry.getPath(false));
    }

    @Override
    public void saveToConfig(@NotNull ProjectNode project) {
        ((CustomCodeEntry) project).setPath(getTextField().getText().trim());
    }

    /**
     * Only empties the text field; any extra controls added by subclasses keep their state.
     */
    @Override
    public void clear() {
        textField.setText("");
    }
}
