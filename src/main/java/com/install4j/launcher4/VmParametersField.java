/*
 * Customizes DialogEditableTextField for the VM parameters field that
 * LauncherWizard.getFieldComponent combines with a text field, limiting the offered variable kinds
 * to four and supplying the line-break message through getErrorAnchor.
 */
package com.install4j.launcher4;

import com.install4j.config.i.VariableKind;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.DialogEditableTextField;
import com.install4j.c.e.dialogs.FrameProvider;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JTextField;

public class VmParametersField extends DialogEditableTextField {
    /**
     * Static and unmodifiable, so every instance returns the same set and callers cannot add kinds
     * to it.
     */
    private static final Set<VariableKind> SUPPORTED_VARIABLE_TYPES = Collections.unmodifiableSet(EnumSet.of(
            VariableKind.COMPILER, VariableKind.INSTALLER_RUNTIME, VariableKind.LAUNCHER_RUNTIME, VariableKind.RUNTIME_ENVIRONMENT
    ));

    public VmParametersField(JTextField textField, FrameProvider frameProvider) {
        super(textField, frameProvider);
    }

    @Override
    public Set<VariableKind> getSupportedVariableTypes() {
        return SUPPORTED_VARIABLE_TYPES;
    }

    @Override
    protected String getErrorAnchor() {
        // Returns the Messages2 text for this key, whose given wording says that VM parameters
        // form one line and that quoting must be explicit.
        return Messages2.text("vmParameters.lineBreak.message", "VM parameters are specified in a single line, not one VM parameter per line.\n" +
                "The text area breaks the line on word boundaries.\n\n" +
                "Quoting of single parameters must be added explicitly where required.");
    }

}
