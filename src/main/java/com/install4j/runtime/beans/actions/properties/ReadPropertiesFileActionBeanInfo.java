/*
 * Describes the read action's editable properties: the shared file, encoding and charset-name
 * properties from the base class, the name of the variable that receives a java.util.Map of the
 * read properties, and a merge flag. Validation adds a required variable name on top of the base
 * checks. The bean description cross-references the write action by its public display name, so
 * both actions name each other with the same translated labels.
 */
package com.install4j.runtime.beans.actions.properties;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

import java.util.Map;

@BeanInfo
public class ReadPropertiesFileActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {
    /**
     * This is public so that the write action's source-variable help text can quote this action's
     * name.
     */
    public static final String DISPLAY_NAME = ActionBeanMessages.message("read.properties.file.action.name", "Read a properties file");

    private static final String PROPERTY_VARIABLE_NAME = "variableName";
    private static final String PROPERTY_MERGE = "merge";

    public ReadPropertiesFileActionBeanInfo() {
        // getBeanDescription is static because it is evaluated as a super-call argument, before
        // this instance exists.
        super(DISPLAY_NAME, getBeanDescription(), ReadPropertiesFileAction.class);

        // Registers the file, encoding and charset-name descriptors, with wording specific to
        // reading.
        addFileProperty(ActionBeanMessages.message("read.properties.file.action.file.label", "Properties file"),
                        ActionBeanMessages.html("read.properties.file.action.file.description", "The properties file that will be read."));

        // setVariableValueClass(Map.class) declares the variable's value type as Map. The trailing
        // string is the same one the write action passes for its source variable name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                                                                 ActionBeanMessages.message("read.properties.file.action.variable.name.label", "Variable name"),
                                                                 ActionBeanMessages.html("read.properties.file.action.variable.name.description", "The name of the variable that will be set with an instance of <tt>java.util.Map</tt>. Enter the variable without the installer prefix and the dollar sign."),
                                                                 PROPERTY_VARIABLE_NAME).setVariableValueClass(Map.class));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MERGE, getBeanClass(),
                                                                 ActionBeanMessages.message("read.properties.file.action.merge.label", "Merge into existing variable"),
                                                                 ActionBeanMessages.html("read.properties.file.action.merge.description", "If the variable already contains a value of type <tt>java.util.Map</tt>, the properties will be merged with the entries in that map. The actual map object after the action has run may be different, since install4j supplies a special map that can retain comments on property definitions.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base checks for file and charset name run first, and then the variable name is
        // required as well.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }

    @NonLocalized
    private static String getBeanDescription() {
        // The write action's display name fills {0}, so the description names that action exactly
        // as it is labelled in the action list.
        String writePropertiesFileName = WritePropertiesFileActionBeanInfo.DISPLAY_NAME;
        return ActionBeanMessages.buildHtml("read.properties.file.action.description",
                                            "Read a properties file and save a <tt>java.util.Map</tt> object with the properties to an installer variable. " +
                                            "If you use a \"{0,comment:action name}\" action to write the variable back to disk, " +
                                            "the comments on the existing property definitions will be preserved.")
            .format(writePropertiesFileName);
    }

}
