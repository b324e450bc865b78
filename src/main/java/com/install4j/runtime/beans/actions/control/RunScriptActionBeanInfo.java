/*
 * Describes the run-script action. It has a required script typed boolean, whose false result
 * cancels the installation, and an optional rollback script typed void, both placed in the general
 * category. Bean validation rejects only an empty main script.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class RunScriptActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Public, unlike the rollback name; it is the property that validateBean checks.
     */
    public final static String PROPERTY_SCRIPT = "script";
    private static final String PROPERTY_ROLLBACK_SCRIPT = "rollbackScript";

    public RunScriptActionBeanInfo() {
        super(ActionBeanMessages.message("run.script.action.name", "Run script"),
                ActionBeanMessages.html("run.script.action.description", "Runs a custom script. The script must return a boolean value. If it returns false, the installation will be canceled."),
                ActionCategories.CONTROL,
                true, false, null, RunScriptAction.class);

        // boolean.class fixes the script's return type; null is passed where the size calculator
        // in the install-files info passes a ScriptParameter array.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(ScriptPropertyDescriptor.create(PROPERTY_SCRIPT, getBeanClass(),
                ActionBeanMessages.message("run.script.action.script.label", "Script"), ActionBeanMessages.html("run.script.action.script.description", "The script that will be executed. The script must return a boolean value. If it returns false, the installation will be canceled."), boolean.class,
                null)));
        // setActionListHiddenKeys is applied to the rollback descriptor only, and its result is
        // still a descriptor, so the chain can be wrapped by categoryGeneral.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(ScriptPropertyDescriptor.create(PROPERTY_ROLLBACK_SCRIPT, getBeanClass(),
                ActionBeanMessages.message("run.script.action.rollback.script.label", "Optional Rollback Script"), ActionBeanMessages.html("run.script.action.rollback.script.description", "The script that will be executed in case of a rollback. The return type is void."), void.class,
                null).setActionListHiddenKeys(new String[]{"noRollback"})));
    }

    /**
     * Only the main script is checked, so an empty rollback script passes; the inherited
     * checkNotEmpty is where the declared BeanValidationException can come from.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_SCRIPT, bean);
    }
}
