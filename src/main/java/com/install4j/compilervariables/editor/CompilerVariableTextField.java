/*
 * Decorates a value text field for compiler variables. It limits variable insertion to compiler
 * variables, turns on the insert-file-path and insert-directory-path actions, and supplies the
 * message about line breaks in compiler variable values.
 */
package com.install4j.compilervariables.editor;

import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.DialogEditableTextField;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.config.i.VariableKind;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JTextField;

public class CompilerVariableTextField extends DialogEditableTextField {
    /**
     * One shared unmodifiable set, so every instance returns the same read-only set and callers
     * cannot add other kinds to it.
     */
    private final static Set<VariableKind> supportedTypes = Collections.unmodifiableSet(EnumSet.of(VariableKind.COMPILER));

    public CompilerVariableTextField(JTextField field, FrameProvider frameProvider) {
        super(field, frameProvider);
    }

    @Override
    public Set<VariableKind> getSupportedVariableTypes() {
        return supportedTypes;
    }

    @Override
    protected String getErrorAnchor() {
        return Messages2.message("variables.compiler.lineBreak.message", "Compiler variable values can only contain line breaks by using ${compiler:sys.newLine} or by including the contents of files.");
    }

    @Override
    public boolean isInsertFilePathAction() {
        return true;
    }

    @Override
    public boolean isInsertDirectoryPathAction() {
        return true;
    }
}
