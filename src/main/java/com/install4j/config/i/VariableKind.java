/*
 * Kinds of variable references that can be inserted into a project, each with plural and singular
 * labels, a mnemonic, a placeholder prefix, a context method name, an icon and an action label.
 * toPlaceholder builds the ${...} text, and toContextCall builds a Java expression that reads the
 * value from a context object. For I18N both append dummy arguments, counted by countArguments
 * from the message in the variable's description.
 */
package com.install4j.config.i;

import com.welneria.internal.gui.AppIcon;
import com.install4j.AppUi;
import com.install4j.config.ConfigMessages;
import com.install4j.runtime.installer.InstallerVariables;

import java.text.MessageFormat;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public enum VariableKind {
    INSTALLER_RUNTIME(ConfigMessages.formatMessage("variable.type.installer.runtime", "Installer runtime variables", new Object[0]), ConfigMessages.formatMessage("variable.type.installer.runtime.singular", "installer runtime variable", new Object[0]), 'i', "installer", "getVariable", "variable_runtime.svg", "Insert Installer Runtime Variable"),
    LAUNCHER_RUNTIME(ConfigMessages.formatMessage("variable.type.launcher.runtime", "Launcher runtime variables", new Object[0]), ConfigMessages.formatMessage("variable.type.launcher.runtime.singular", "launcher runtime variable", new Object[0]), 'l', "launcher", null, "variable_launcher_runtime.svg", "Insert Launcher Variable"),
    COMPILER(ConfigMessages.formatMessage("variable.type.compiler", "Compiler variables", new Object[0]), ConfigMessages.formatMessage("variable.type.compiler.singular", "compiler variable", new Object[0]), 'c', "compiler", "getCompilerVariable", "variable_system.svg", "Insert Compiler Variable"),
    I18N(ConfigMessages.formatMessage("variable.type.i18n", "I18N message", new Object[0]), ConfigMessages.formatMessageRef("variable.type.i18n"), 'm', "i18n", "getMessage", "variable_i18n.svg", "Insert I18N Message"),
    RUNTIME_ENVIRONMENT(ConfigMessages.formatMessage("variable.type.runtime.environment", "Runtime environment variables", new Object[0]), ConfigMessages.formatMessage("variable.type.runtime.environment.singular", "runtime environment variable", new Object[0]), 'e', "", null, "variable_environment.svg", "Insert Environment Variable");

    private final String displayName;
    private final String singularName;
    private final char mnemonic;
    private final String prefix;
    private final String contextMethodName;
    private final AppIcon icon;
    private final String actionLabel;

    /**
     * The icon is loaded here, once per constant, when the enum class initialises.
     */
    VariableKind(@Nls String displayName, @Nls String singularName, char mnemonic, String prefix, String contextMethodName, String iconName, @NotNull String actionLabel) {
        this.displayName = displayName;
        this.singularName = singularName;
        this.prefix = prefix;
        this.mnemonic = mnemonic;
        this.contextMethodName = contextMethodName;
        this.actionLabel = actionLabel;
        icon = AppUi.loadIcon(iconName);
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getSingularName() {
        return singularName;
    }

    public char getMnemonic() {
        return mnemonic;
    }

    public AppIcon getIcon() {
        return icon;
    }

    @NotNull
    public String getActionLabel() {
        return actionLabel;
    }

    /**
     * Examples: COMPILER with name "sys.version" gives ${compiler:sys.version}.
     * RUNTIME_ENVIRONMENT has an empty prefix, so "PATH" gives ${PATH}. I18N with a description
     * holding {0} and {1} gives ${i18n:key("arg 0", "arg 1")}.
     */
    public String toPlaceholder(VariableInfo variableInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("${");
        if (!prefix.isEmpty()) {
            builder.append(prefix);
            builder.append(":");
        }
        builder.append(variableInfo.getName());
        if (this == I18N) {
            appendArguments(builder, variableInfo, "(", ")");
        }
        builder.append("}");
        return builder.toString();
    }

    public String toContextCall(VariableInfo variableInfo) {
        StringBuilder builder = new StringBuilder();
        String contextMethod = contextMethodName;
        if (variableInfo instanceof VariableSpec) {
            Class valueClass = ((VariableSpec) variableInfo).getValueClass();
            // For a VariableSpec, any non-Boolean class becomes a cast by simple name, as in
            // (Integer)context.getVariable("x"). Boolean instead swaps the method for
            // getBooleanVariable without a cast, and a plain VariableInfo gets neither.
            if (valueClass != null && valueClass != Boolean.class) {
                builder.append("(");
                builder.append(valueClass.getSimpleName());
                builder.append(")");
            } else if (valueClass == Boolean.class) {
                contextMethod = "getBooleanVariable";
            }
        }
        builder.append("context.");
        builder.append(contextMethod);
        builder.append("(\"");
        // Backslashes are doubled before quotes are escaped; the other order would also double the
        // backslash just added in front of each quote.
        builder.append(variableInfo.getName().replace("\\", "\\\\").replace("\"", "\\\""));
        builder.append("\"");
        if (this == I18N) {
            appendArguments(builder, variableInfo, ", new Object[] {", "}");
        }
        builder.append(")");
        return builder.toString();
    }

    private void appendArguments(StringBuilder builder, VariableInfo variableInfo, String argumentStart, String argumentEnd) {
        int argumentCount = countArguments(variableInfo.getDescription());
        // No parentheses or array are written when the message has no arguments.
        if (argumentCount > 0) {
            builder.append(argumentStart);
            for (int i = 0; i < argumentCount; i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append("\"arg ").append(i).append("\"");
            }
            builder.append(argumentEnd);
        }
    }

    /**
     * The message first passes through InstallerVariables.removeVariables. The count is the
     * highest argument index plus one, so "{2}" alone counts 3, and a pattern that MessageFormat
     * rejects counts 0.
     */
    private int countArguments(String message) {
        message = InstallerVariables.removeVariables(message);
        // Doubling every quote makes apostrophes literal, as in "It's {0}", where the apostrophe
        // would otherwise open a quoted section. The two follow-up replacements turn the quoted
        // braces '{' and '}' back into single-quoted form, so they stay literal braces.
        message = message.replace("'", "''").replace("''{''", "'{'").replace("''}''", "'}'");
        try {
            return new MessageFormat(message).getFormatsByArgumentIndex().length;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
