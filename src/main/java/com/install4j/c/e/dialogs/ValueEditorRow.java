/*
 * Manages a form row made of a bound text field and a button that fills in a default value
 * computed by the subclass. The constructor builds the field and its panel but leaves the field
 * unbound; bindTextField later connects it to the getter and setter given at construction.
 * validate reports a blank value, using getLabelText, only while the row is visible and enabled.
 */
package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.build.ProjectFrame;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ValueEditorRow {

    private final JPanel panel;
    private BoundTextField textField;
    private JButton defaultButton;
    private ProjectFrame frame;
    private BooleanProperty<String> valueGetter;
    private ValueProvider<String> valueSetter;

    public ValueEditorRow(ProjectFrame frame, ViewSelectorItem textFactory, @Nullable String subject,
                          String name, @NotNull BooleanProperty<String> valueGetter, @NotNull ValueProvider<String> valueSetter) {
        this.frame = frame;
        this.valueGetter = valueGetter;
        this.valueSetter = valueSetter;

        // The button does nothing but fill in the default value.
        defaultButton = FileChooserDialogs.createIconButton();
        defaultButton.addActionListener(e -> fillDefaultValue());
        textField = new BoundTextField(textFactory, frame);
        textField.setName(name);
        // The undo subject is optional; with null the field gets none.
        if (subject != null) UndoBinder.setSubject(subject, textField);

        // The panel wraps the frame-decorated field and the button, and is the component that
        // setRowVisible shows or hides.
        panel = FileChooserDialogs.createFieldPanel(frame.decorate(textField), defaultButton);
    }

    protected ProjectFrame getFrame() {
        return frame;
    }

    @Nullable
    protected abstract String computeDefaultValue();

    @NotNull
    protected abstract String getLabelText();

    public JPanel getPanel() {
        return panel;
    }

    public BoundTextField getTextField() {
        return textField;
    }

    public void bindTextField() {
        // The getter is wrapped with ValueSource.ofPrimitive before binding; call this once the
        // values should flow between field and property.
        textField.bind(ValueSource.ofPrimitive(valueGetter), valueSetter);
    }

    public void setRowVisible(boolean visible) {
        panel.setVisible(visible);
    }

    public boolean validate(ValidationErrorListener validationErrorListener) {
        // Visibility and enabled state are read from the panel, not the field; e.g. a hidden row
        // with empty text passes, while a shown, enabled row holding "  " fails because isBlank is
        // true.
        if (panel.isVisible() && panel.isEnabled() && textField.getText().isBlank()) {
            validationErrorListener.validationError(getLabelText(), textField);
            return false;
        }
        return true;
    }

    private void fillDefaultValue() {
        String defaultValue = computeDefaultValue();
        // A null default leaves the field as it is; a non-null one goes through setValue, so the
        // bound property is updated as well.
        if (defaultValue != null) {
            textField.setValue(defaultValue);
        }
    }

}
