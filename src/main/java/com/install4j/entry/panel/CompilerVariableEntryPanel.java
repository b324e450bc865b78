/*
 * Lays out two labelled rows, one for a compiler variable name and one for a path list separator,
 * each with a help label. The panel is a plain JPanel rather than an EntryPanel, so it cannot
 * report errors itself and hands validation to the TextFieldChecker its owner supplies. Callers
 * read and write the values through the getters and setters; both getters trim, and resetDefaults
 * restores an empty name and the platform separator variable.
 */
package com.install4j.entry.panel;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.entry.TableContext;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CompilerVariableEntryPanel extends JPanel {
    public static final String variableNameFieldName = "variableNameTextField";
    public static final String pathListSeparatorFieldName = "pathListSeparatorTextField";

    /**
     * Supplied by the owner; it decides how an empty or invalid field is reported and returns
     * false to block.
     */
    private final TextFieldChecker checker;
    private TextField variableNameField;
    private TextField pathListSeparatorField;

    public CompilerVariableEntryPanel(TableContext componentFactory, TextFieldChecker checker) {
        this.checker = checker;
        this.variableNameField = new TextField();
        // Flags the field as holding a compiler variable name, for whatever reads this client
        // property.
        this.variableNameField.putClientProperty("compilerVariableName", Boolean.TRUE);
        this.variableNameField.setName(variableNameFieldName);
        this.pathListSeparatorField = new TextField();
        this.pathListSeparatorField.setName(pathListSeparatorFieldName);
        // Three columns followed by wrap, so each addRow call fills exactly one row: label,
        // growing field, help label.
        setLayout(new MigLayout("wrap, insets 0", "[][grow][]"));
        addRow(componentFactory, Messages2.message("entry.compilerVariable.label", "Compiler variable:"),
                variableNameField, Messages2.message("entry.compilerVariable.tooltip",
                        "The plain variable name without the surrounding <tt>${compiler:...}</tt> syntax"));
        addRow(componentFactory, Messages2.message("entry.pathListSeparator.label", "Path list separator:"),
                pathListSeparatorField, Messages2.message("entry.pathListSeparator.tooltip",
                        "A separator char, like : or ; that separates single JAR files." +
                                "<p><tt>${compiler:sys.pathlistSeparator}</tt> contains ; on Windows and : otherwise.</p>" +
                                "<p>The separator is interpreted as a regular expression.</p>"));
    }

    public void addRow(TableContext componentFactory, String label, TextField pathField, @NonLocalized String description) {
        add(new JLabel(label));
        // The help label is attached to the decorated component that is placed in the layout, not
        // to the bare text field.
        JComponent componentForSelection = componentFactory.decorate(pathField, true);
        add(componentForSelection, "growx");
        add(new HelpLabel(description, componentForSelection));
    }

    /**
     * Trimmed, so input "  version  " comes back as "version".
     */
    public String getVariableName() {
        return this.variableNameField.getText().trim();
    }

    public void setVariableName(String variableName) {
        this.variableNameField.setText(variableName);
    }

    public String getPathListSeparator() {
        return this.pathListSeparatorField.getText().trim();
    }

    public void setPathListSeparator(String pathListSeparator) {
        this.pathListSeparatorField.setText(pathListSeparator);
    }

    /**
     * The default separator is the compiler variable that the tooltip describes as ; on Windows
     * and : elsewhere.
     */
    public void resetDefaults() {
        this.variableNameField.setText("");
        this.pathListSeparatorField.setText("${compiler:sys.pathlistSeparator}");
    }

    /**
     * The && short-circuits: when the name is empty the separator is not checked, so the user sees
     * at most one message per OK.
     */
    public boolean validateInput() {
        return this.checker.checkTextField(this.variableNameField,
                Messages2.message("entry.compilerVariable.required.message", "Please enter a compiler variable name")) &&
                this.checker.checkTextField(this.pathListSeparatorField,
                        Messages2.message("entry.pathListSeparator.required.message", "Please enter a path separator"));
    }

    /**
     * Returns true when the field's text is acceptable.
     */
    public interface TextFieldChecker {
        boolean checkTextField(JTextField textField, String errorMessage);
    }
}
