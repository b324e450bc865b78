/*
 * Describes the action that runs one or more SQL statements, taken either from text entered
 * directly or from a file, over the shared connection properties. A scriptSource enum property is
 * the parent of the script text, script file and encoding descriptors. A visibility discriminator
 * shows each child only for its matching enum constant. Delimiter, per-statement commit and error
 * handling sit in a Script Execution category, and categoryMain moves the error-messages variable
 * there too. validateAction requires either the text or the file, whichever the selected source
 * uses, on top of the base checks.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.List;

/**
 * Bean info for {@link ExecuteSqlScriptAction}.
 */
@BeanInfo
public class ExecuteSqlScriptActionBeanInfo extends AbstractJdbcActionBeanInfo {

    /**
     * The private names are used only in this class, while the three public ones can also be
     * referenced from other classes.
     */
    private static final String PROPERTY_SCRIPT_SOURCE = "scriptSource";
    private static final String PROPERTY_SCRIPT = "script";
    private static final String PROPERTY_SCRIPT_FILE = "scriptFile";
    private static final String PROPERTY_ENCODING = "encoding";
    public static final String PROPERTY_DELIMITER = "delimiter";
    public static final String PROPERTY_COMMIT_EACH_STATEMENT = "commitEachStatement";
    public static final String PROPERTY_IGNORE_ERRORS = "ignoreErrors";

    /**
     * The super(...) call runs the base constructor first, so the six connection descriptors exist
     * before any script descriptor is added.
     */
    public ExecuteSqlScriptActionBeanInfo() {
        super(
                ActionBeanMessages.message("execute.sql.script.action.name", "Execute SQL script"),
                ActionBeanMessages.html("execute.sql.script.action.description", "Execute a single SQL statement or a script of SQL statements."),
                ExecuteSqlScriptAction.class
        );

        // This is the parent enum property. The three descriptors below attach to it by name
        // through reparentScriptSource.
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_SCRIPT_SOURCE,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.script.source.label", "Script source"),
                                ActionBeanMessages.html("execute.sql.script.action.script.source.description", "You can either enter the SQL statements directly in the install4j IDE, or read a file that contains the SQL script. In both cases, installer variables will be replaced.")
                        )
                )
        );
        // Uses the "multiline" context. Its description joins the shared script description with a
        // notice about a missing delimiter, while the file descriptor below uses
        // getScriptFileDescription.
        addPropertyDescriptor(
                reparentScriptSource(
                        ScriptSource.DIRECT,
                        Install4JPropertyDescriptor.create(
                                PROPERTY_SCRIPT,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.script.label", "SQL script"),
                                getScriptDescription() + ActionBeanMessages.html("execute.sql.script.action.script.no.delimiter.notice", " If no delimiter is found, the entire input is treated as a single SQL statement."),
                                "multiline"
                        )
                )
        );
        // Restricted to files only, with the "externalOrInternal" context.
        addPropertyDescriptor(
                reparentScriptSource(
                        ScriptSource.FILE,
                        FilePropertyDescriptor.create(
                                PROPERTY_SCRIPT_FILE,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.script.file.label", "SQL script file"),
                                getScriptFileDescription(),
                                FileSelectionMode.FILES_ONLY,
                                "externalOrInternal"
                        )
                ));
        // Also a FILE child, so the encoding field appears only when the script is read from a
        // file.
        addPropertyDescriptor(
                reparentScriptSource(
                        ScriptSource.FILE,
                        Install4JPropertyDescriptor.create(
                                PROPERTY_ENCODING,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.encoding.label", "Encoding"),
                                BeanInfoUtil.ENCODING_DESCRIPTION
                        )
                )
        );
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_DELIMITER,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.delimiter.label", "Statement delimiter"),
                                ActionBeanMessages.html("execute.sql.script.action.delimiter.description", "A regular expression that separates SQL statements. To match line breaks, enter <tt>$</tt>. If the delimited contains characters that have a special meaning in regular expressions, you have to quote them, like in <tt>\\.</tt> for a literal dot.")
                        )
                )
        );
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_COMMIT_EACH_STATEMENT,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.commit.each.statement.label", "Commit each statement"),
                                ActionBeanMessages.html("execute.sql.script.action.commit.each.statement.description", "If selected, each SQL statement will be committed separately. Otherwise, the entire script will be committed at the end. If the script contains a single statement, the setting has no effect.")
                        )
                )
        );
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_IGNORE_ERRORS,
                                getBeanClass(),
                                ActionBeanMessages.message("execute.sql.script.action.ignore.errors.label", "Ignore errors"),
                    ActionBeanMessages.html("execute.sql.script.action.ignore.errors.description", "If selected, errors from single SQL statements will be ignored, and processing will not be stopped. Otherwise, processing stops at the first error and a database rollback will be performed unless \"Commit each statement\" is selected.")
                        )
                )
        );

        // Added after all script descriptors. The categoryMain override below places it in Script
        // Execution.
        addErrorMessagesVariableNameProperty();

        // Maps ScriptSource constants to translated display names through
        // autoTranslateEnumMessageRef.
        BeanInfoUtil.addEnumerationMapper(ScriptSource.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);

    }

    /**
     * Used only for the DIRECT script text, where the constructor appends the no-delimiter notice
     * to it.
     */
    @NonLocalized
    private static String getScriptDescription() {
        return ActionBeanMessages.html("execute.sql.script.action.script.description", "Either a single SQL statement or a sequence of statements separated by the configured delimiter. Installer variables will be replaced before the execution.");
    }

    @NonLocalized
    private static String getScriptFileDescription() {
        return ActionBeanMessages.html("execute.sql.script.action.script.file.description", "A file containing the SQL script, either a single SQL statement or a sequence of statements separated by the configured delimiter. Installer variables will be replaced before the execution." +
                "The file may also be gzipped (with the Unix gzip command line utility), the action will then automatically decompress the file on the fly.");
    }

    /**
     * Sets scriptSource as the parent, then installs a discriminator that ignores the bean and
     * compares the selected value with the given constant using ==, which works for enum
     * constants. For example, with FILE selected, the script text is hidden while scriptFile and
     * encoding are shown. The same descriptor is returned.
     */
    private Install4JPropertyDescriptor reparentScriptSource(ScriptSource scriptSource, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_SCRIPT_SOURCE);
        descriptor.setVisibilityDiscriminator((bean, value) -> value == scriptSource);
        return descriptor;
    }

    /**
     * Unlike the base class's categoryConnection, this sets only the category and adds no
     * container hide key. Script properties therefore stay visible for actions inside the
     * container's list.
     */
    private Install4JPropertyDescriptor categoryScript(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("execute.sql.script.action.category.script.execution", "Script Execution"));
        return descriptor;
    }

    /**
     * Moves the error-messages variable from Connection into Script Execution.
     */
    @Override
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor descriptor) {
        return categoryScript(descriptor);
    }

    @Override
    public void validateAction(Action action, List<String> actionListKeys) throws BeanValidationException {
        super.validateAction(action, actionListKeys);

        // The cast assumes the action is an ExecuteSqlScriptAction.
        ScriptSource scriptSource = ((ExecuteSqlScriptAction)action).getScriptSource();
        // FILE requires scriptFile and DIRECT requires script. DIRECT is the last case, so its
        // missing break causes no fall-through, and any other constant matches no case and adds no
        // check.
        switch (scriptSource) {
            case FILE:
                checkNotEmpty(PROPERTY_SCRIPT_FILE, action);
                break;
            case DIRECT:
                checkNotEmpty(PROPERTY_SCRIPT, action);
        }
    }
}
