/*
 * Shows one field for an environment variable name with a description below it. Subclasses supply
 * loading, saving and node creation. The field exists only after initPanel, so getTextField
 * returns null before then.
 */
package com.install4j.entry.panel;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class EnvironmentVariableEntryPanel extends EntryPanel {
    public static final String textFieldName = "textField";

    private String hintText;
    private TextField textField;

    protected EnvironmentVariableEntryPanel(String hintText) {
        this.hintText = hintText;
    }

    protected TextField getTextField() {
        return textField;
    }

    @Override
    public void initPanel(@NotNull EntryDialog dialog) {
        textField = new TextField(20);
        textField.setName(textFieldName);
        BorderUtil.setupTextField(textField);
        // Rows are the label and field, then an unrelated gap and a description row that grows.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[]unrel[grow]"));
        add(new JLabel(Messages2.message("entry.environmentVariable.name.label", "Environment variable name:")));
        add(dialog.getComponentFactory().decorate(textField), "growx");
        // Spans both columns so the description runs under the label and the field.
        add(new DescriptionLabel(hintText), "spanx, grow, w 100");
    }

    @Override
    public void clear() {
        textField.setText("");
    }

    /**
     * Only checks that the name is not blank; no other format is enforced.
     */
    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), Messages2.message("entry.check.environmentVariable.fragment", "an environment variable"));
    }
}
