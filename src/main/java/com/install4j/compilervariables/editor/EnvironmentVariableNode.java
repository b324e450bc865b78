/*
 * Tree node for one environment variable in the compiler variable tree. It is shown without its
 * "env." prefix and with the runtime environment icon, and its description notes that the value is
 * replaced at compile time.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.build.Messages2;
import com.install4j.editor.variables.VariableNode;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EnvironmentVariableNode extends VariableNode {
    public EnvironmentVariableNode(VariableInfo variableInfo) {
        super(variableInfo);
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Relies on the inherited display name starting with the four-character "env." prefix, as
        // CompilerVariableTree creates it; for example, env.PATH shows as PATH. A name shorter
        // than the prefix throws StringIndexOutOfBoundsException.
        return super.getDisplayName().substring("env.".length());
    }

    @Override
    public Icon getIcon() {
        return VariableKind.RUNTIME_ENVIRONMENT.getIcon();
    }

    @NotNull
    @Override
    @NonLocalized
    public String getDescription() {
        return Messages2.html("variables.compiler.environment.description", "The environment variable value will be replaced at compile time and not at runtime.");
    }
}
