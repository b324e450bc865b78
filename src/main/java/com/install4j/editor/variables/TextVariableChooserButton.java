/*
 * Adds a square variable-chooser button next to a single-line text field, or serves a text area
 * without the field panel, and writes chosen values back into that component. createButton builds
 * the button, ties its enabled state to the field, binds the insert shortcut and returns field and
 * button together in one panel. insertValue splices a chosen value in at the selection or caret,
 * while insertPathValue replaces the whole text. Both then end editing on the enclosing
 * ConfigScreen, if there is one.
 */
package com.install4j.editor.variables;

import com.welneria.internal.gui.AbstractFileSpec;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ThemeUtil;
import com.install4j.undo.BoundTextField;
import com.install4j.ui.sections.ConfigScreen;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextVariableChooserButton extends VariableChooserButton<JTextComponent> {

    public static final String NAME_SUFFIX = ".variableChooserButton";
    public static final String CLIENT_PROPERTY_KEY = "variableChooserButton";

    public static JPanel createButton(JTextField component, VariableChooserContext context) {
        return createButton(component, context, false);
    }

    public static JPanel createButton(final JTextField component, final VariableChooserContext context, boolean allowReplace) {
        // A true "replaceAll" client flag on the field turns the replace option on even when the
        // caller passed false.
        if (hasClientFlag(component, "replaceAll")) {
            allowReplace = true;
        }
        final TextVariableChooserButton button = new TextVariableChooserButton(component, context, allowReplace);
        // The listener below reacts only to later changes, so the starting state is computed here:
        // a disabled or read-only field starts with a disabled button.
        final boolean enabled = component.isEnabled() && component.isEditable();
        button.setEnabled(enabled);
        // Binds the inherited insertShortcut keystroke on the field, so pressing it fires the
        // button's action without a click.
        KeyStrokeText.registerAction(0, button, component, button::fireActionPerformed, insertShortcut.getKeyCode(), insertShortcut.getModifiers());
        // After setup, each "enabled" or "editable" change enables the button only while the
        // field is both enabled and editable.
        component.addPropertyChangeListener(propertyChange -> {
            final String propertyName = propertyChange.getPropertyName();
            if (propertyName.equals("enabled") || propertyName.equals("editable")) {
                button.setEnabled(component.isEnabled() && component.isEditable());
            }
        });
        return FileChooserDialogs.createFieldPanel(wrapWithHint(component), button);
    }
    private static JComponent wrapWithHint(JTextField textField) {
        // Only a non-null "hintText" client property leads to wrapping; otherwise the bare field
        // is placed in the panel.
        String hintText = (String) textField.getClientProperty("hintText");
        if (hintText != null) {
            return new AbstractFileSpec(hintText, textField);
        }
        return textField;
    }

    public TextVariableChooserButton(JTextField component, VariableChooserContext context, boolean isReplaceVisible) {
        super(component, context, isReplaceVisible, true);
        final String name = component.getName();
        // Unnamed fields get neither a button name nor the back-reference. For a field named
        // "installDir" the button becomes "installDir.variableChooserButton", and the field stores
        // the button under CLIENT_PROPERTY_KEY.
        if (name != null) {
            this.setName(name + NAME_SUFFIX);
            component.putClientProperty(CLIENT_PROPERTY_KEY, this);
        }
        // Sizing runs as a UI update handler, so the square is recomputed on each UI update from
        // the field's current height.
        ThemeUtil.addUpdateUIHandler(this, TextVariableChooserButton::updateSquareSize);
        final Object focussable = component.getClientProperty("buttonFocussable");
        // Only an explicit Boolean.FALSE changes focusability or visibility; a missing or other
        // value keeps the button's defaults.
        if (Boolean.FALSE.equals(focussable)) {
            this.setFocusable(false);
        }
        final Object visible = component.getClientProperty("buttonVisible");
        if (Boolean.FALSE.equals(visible)) {
            this.setVisible(false);
        }
    }

    // square button as high as the text component
    private void updateSquareSize() {
        // Width copies the field's preferred height, so a field 24 pixels tall yields a 24 by 24
        // preferred size.
        final Dimension preferredSize = this.getPreferredSize();
        preferredSize.height = this.getComponent().getPreferredSize().height;
        preferredSize.width = preferredSize.height;
        this.setPreferredSize(preferredSize);
        BorderUtil.updateButtonStyle(this);
    }

    /**
     * The text-area variant hides the replace option and skips the naming, sizing and
     * client-property handling of the field constructor.
     */
    public TextVariableChooserButton(JTextArea component, VariableChooserContext context) {
        super(component, context, false, false);
    }

    @Override
    protected void insertValue(String value) {
        final JTextComponent component = this.getComponent();
        final Document document = component.getDocument();
        final int selectionStart = component.getSelectionStart();
        final int selectionEnd = component.getSelectionEnd();
        try {
            // With a selection, for example "abcdef" selected from 2 to 4, the range is removed
            // first, leaving "abef", and the value is then inserted at the caret. An empty
            // selection removes nothing.
            if (selectionStart > -1 && selectionEnd > -1) {
                document.remove(selectionStart, selectionEnd - selectionStart);
            }
            document.insertString(component.getCaretPosition(), value, null);
        }
        catch (BadLocationException ex) {}
        this.finishScreenEditing();
    }

    @Override
    protected void insertPathValue(String value) {
        final JTextComponent component = this.getComponent();
        // A BoundTextField takes its value through setValue, other components through setText.
        // Unlike insertValue, the whole text is replaced.
        if (component instanceof BoundTextField) {
            ((BoundTextField)component).setValue(value);
        }
        else {
            component.setText(value);
        }
        this.finishScreenEditing();
    }

    @Override
    protected String getCurrentText() {
        return this.getComponent().getText();
    }

    /**
     * Looks up the nearest ConfigScreen ancestor of the text component; outside such a screen
     * nothing happens.
     */
    private void finishScreenEditing() {
        final ConfigScreen configScreen = (ConfigScreen)SwingUtilities.getAncestorOfClass(ConfigScreen.class, this.getComponent());
        if (configScreen != null) {
            configScreen.finishEditing();
        }
    }
}
