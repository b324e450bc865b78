/*
 * Base bean info for actions that write selected variables to a response file. The constructor
 * registers a file property, a variable-selection-mode enum property, and two child lists of
 * excluded and included variable names. Each list is shown only when the mode matches EXCLUDE or
 * INCLUDE. Subclasses can wrap the mode descriptor through reparentOptionalWrite, and validation
 * requires only the file.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public abstract class AbstractWriteResponseFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_FILE = "file";

    public static final String PROPERTY_EXCLUDED_VARIABLES = "excludedVariables";

    private static final String PROPERTY_INCLUDED_VARIABLES = "includedVariables";

    private static final String PROPERTY_VARIABLE_SELECTION_MODE = "variableSelectionMode";

    /**
     * Entry-type noun fed to BeanInfoUtil.getStringArrayHelp for both variable lists.
     */
    @NonLocalized
    private static final String ENTRIES_ENTRY_TYPE = ActionBeanMessages.message("abstract.write.response.file.action.entries.entry.type", "entries");

    protected AbstractWriteResponseFileActionBeanInfo(String actionName, @NonLocalized String beanDescription, Class<? extends AbstractWriteResponseFileAction> actionClass) {
        // Category VARIABLES, multiple instances allowed, installed files not required, no sort
        // key.
        super(actionName, beanDescription, ActionCategories.VARIABLES, true, false, null, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                ActionBeanMessages.message("abstract.write.response.file.action.file.label", "File"),
                ActionBeanMessages.html("abstract.write.response.file.action.file.description", "The response file that should be created. If it already exists, it will be overwritten."), FileSelectionMode.FILES_ONLY));

        // The mode descriptor passes through the overridable reparentOptionalWrite hook before it
        // is added. The base version returns it unchanged, so a subclass can alter or reparent it.
        addPropertyDescriptor(reparentOptionalWrite(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_SELECTION_MODE, getBeanClass(),
                ActionBeanMessages.message("abstract.write.response.file.action.variable.selection.mode.label", "Variable selection mode"),
                ActionBeanMessages.html("abstract.write.response.file.action.variable.selection.mode.description", "Determines which response file variables are written to the response file."))));

        // Child of the selection mode and visible only while the mode is EXCLUDE; an empty list
        // means every variable is written.
        addPropertyDescriptor(reparentSelectionMode(VariableSelectionMode.EXCLUDE, Install4JPropertyDescriptor.create(PROPERTY_EXCLUDED_VARIABLES, getBeanClass(),
                ActionBeanMessages.message("abstract.write.response.file.action.excluded.variables.label", "Excluded variables"),
                ActionBeanMessages.html("abstract.write.response.file.action.excluded.variables.description", "The variables that should be excluded from the response file. If empty all variables will be used.") + BeanInfoUtil.getStringArrayHelp(ENTRIES_ENTRY_TYPE), "variableName")));

        // Visible only while the mode is INCLUDE; here an empty list means nothing is written, the
        // opposite of the exclude list.
        addPropertyDescriptor(reparentSelectionMode(VariableSelectionMode.INCLUDE, Install4JPropertyDescriptor.create(PROPERTY_INCLUDED_VARIABLES, getBeanClass(),
                ActionBeanMessages.message("abstract.write.response.file.action.included.variables.label", "Included variables"),
                ActionBeanMessages.html("abstract.write.response.file.action.included.variables.description", "The variables that should be included in the response file. If empty, no variables will be used.") + BeanInfoUtil.getStringArrayHelp(ENTRIES_ENTRY_TYPE), "variableName")));

        // Maps VariableSelectionMode constants to translated labels so the mode property shows
        // readable choices.
        BeanInfoUtil.addEnumerationMapper(VariableSelectionMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    protected Install4JPropertyDescriptor reparentOptionalWrite(Install4JPropertyDescriptor d) {
        return d;
    }

    /**
     * Sets the parent property and a visibility test that compares the current parent value with
     * mode by identity. Enum constants are singletons, so == is exact, and a null parent value
     * hides the list.
     */
    private Install4JPropertyDescriptor reparentSelectionMode(VariableSelectionMode mode, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_VARIABLE_SELECTION_MODE);
        descriptor.setVisibilityDiscriminator((Bean b, Object subMode) -> subMode == mode);
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the file is required; an empty variable list is a valid choice for either mode.
        checkNotEmpty(PROPERTY_FILE, bean);
    }
}
