/*
 * Describes the set-variable action to the configuration and also validates it, since the class
 * implements BeanValidator. The constructor registers five properties, all wrapped in
 * categoryGeneral: a script descriptor whose declared result type is Object, the target variable
 * name, and three options. validateBean then requires only the script and the variable name to be
 * non-empty.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

import static com.install4j.runtime.beans.actions.ActionBeanMessages.html;
import static com.install4j.runtime.beans.actions.ActionBeanMessages.message;
import static com.install4j.runtime.beans.common.CategoryUtil.categoryGeneral;

@BeanInfo
public class SetVariableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Unlike the other bean infos in this package, these names are public, so other code can refer
     * to the same property identifiers. Each one must still match a property of SetVariableAction.
     */
    public static final String PROPERTY_SCRIPT = "script";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    public static final String PROPERTY_ONLY_IF_UNDEFINED = "onlyIfUndefined";
    public static final String PROPERTY_FAIL_IF_NULL = "failIfNull";
    public static final String PROPERTY_RESPONSE_FILE_VARIABLE = "responseFileVariable";

    public SetVariableActionBeanInfo() {
        super(
                message("set.variable.action.name", "Set a variable"),
                html("set.variable.action.description", "Sets a variable by running a custom script. The script can return any <tt>java.lang.Object</tt>."),
                ActionCategories.CONTROL,
                true,
                false,
                null,
                SetVariableAction.class);

        // Object.class is given as the script's result type, so no particular value type is
        // imposed on the script. Handling of a null result is tied to the separate failIfNull
        // option.
        addPropertyDescriptor(categoryGeneral(
                ScriptPropertyDescriptor.create(PROPERTY_SCRIPT, getBeanClass(),
                        message("set.variable.action.script.label", "Script"),
                        html("set.variable.action.script.description", "The script that will be executed. The script can return any <tt>java.lang.Object</tt>."),
                        Object.class,
                        null)));

        // This descriptor passes a fifth argument, the string "variableName", which none of the
        // other descriptors in this class pass.
        addPropertyDescriptor(categoryGeneral(
                Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                        message("set.variable.action.variable.name.label", "Variable name"),
                        html("set.variable.action.variable.name.description", "The name of the variable that will be set. Enter the variable without the installer prefix and the dollar sign."),
                        "variableName")));

        // onlyIfUndefined and failIfNull are independent options, and validateBean checks neither
        // of them.
        addPropertyDescriptor(categoryGeneral(
                Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_UNDEFINED, getBeanClass(),
                        message("set.variable.action.only.if.undefined.label", "Only if undefined"),
                        html("set.variable.action.only.if.undefined.description", "The variable will only be set if it was previously undefined. This is useful for variables that your user can pass via <tt>-V</tt> or <tt>-varfile</tt> at the command line."))));

        addPropertyDescriptor(categoryGeneral(
                Install4JPropertyDescriptor.create(PROPERTY_FAIL_IF_NULL, getBeanClass(),
                        message("set.variable.action.fail.if.null.label", "Fail if value is null"),
                        html("set.variable.action.fail.if.null.description", "If selected, the action will fail if a null value is returned from the script."))));

        // This is the third option and is also unvalidated. Its description is built from three
        // concatenated literals, with the note about the uninstaller in its own HTML paragraph.
        addPropertyDescriptor(categoryGeneral(
                Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_FILE_VARIABLE, getBeanClass(),
                        message("set.variable.action.response.file.variable.label", "Register for response file"),
                        html("set.variable.action.response.file.variable.description", "If selected, the variable will be saved to the response file <tt>.install4j/response.varfile</tt> that is created automatically when the installer exits." +
                                "This is equivalent to calling <tt>context.registerResponseFileVariable(variableName)</tt> in a script." +
                                "<p>If the variable is present in the response file, the \"Load response file\" action in the startup node of the uninstaller will make this variable available in the uninstaller.</p>")
                )));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only these two properties are required, and the three options may hold any value. The
        // script is checked before the variable name.
        checkNotEmpty(PROPERTY_SCRIPT, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }

}
