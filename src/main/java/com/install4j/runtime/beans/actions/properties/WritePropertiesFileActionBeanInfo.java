/*
 * Builds the property sheet for the write action. Its properties are the target file and encoding
 * from the base class, a line separator, a merge flag with two nested update options, a choice of
 * property source with one dependent field per source, variable replacement and a sort mode. The
 * source choice drives visibility: reparentSource nests each source field under propertiesSource
 * and shows it only when its own constant is selected. Translated enum labels for source, line
 * separator and sort mode are registered at the end of the constructor. Validation is inherited
 * unchanged from the base class.
 */
package com.install4j.runtime.beans.actions.properties;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.Map;

@BeanInfo
public class WritePropertiesFileActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {
    /**
     * This is public because the read action's description and source-variable help quote it.
     */
    public static final String DISPLAY_NAME = ActionBeanMessages.message("write.properties.file.action.name", "Write properties to file");

    private static final String PROPERTY_LINE_SEPARATOR = "lineSeparator";
    private static final String PROPERTY_MERGE = "merge";
    /**
     * This label is shared between the merge descriptor and the bean description, which quotes it
     * as {0}.
     */
    private static final String DISPLAY_NAME_MERGE = ActionBeanMessages.message("write.properties.file.action.merge.label", "Merge into existing file");
    private static final String PROPERTY_UPDATE_EXISTING_KEYS = "updateExistingKeys";
    private static final String PROPERTY_UPDATE_EXISTING_COMMENTS = "updateExistingComments";

    /**
     * This is the parent of the three source fields. Its value, a PropertiesSource constant,
     * decides which of them is visible.
     */
    private static final String PROPERTY_PROPERTIES_SOURCE = "propertiesSource";

    private static final String PROPERTY_SOURCE_PROPERTY_DEFINITIONS = "sourcePropertyDefinitions";
    private static final String PROPERTY_SOURCE_FILE = "sourceFile";
    private static final String PROPERTY_SOURCE_VARIABLE_NAME = "sourceVariableName";

    private static final String PROPERTY_REPLACE_INSTALLER_VARIABLES = "replaceInstallerVariables";

    private static final String PROPERTY_PROPERTIES_SORT_MODE = "propertiesSortMode";

    public WritePropertiesFileActionBeanInfo() {
        // getBeanDescription must be static because it is evaluated as a super-call argument.
        super(DISPLAY_NAME, getBeanDescription(), WritePropertiesFileAction.class);

        addFileProperty(ActionBeanMessages.message("write.properties.file.action.file.label", "Properties file"),
                        ActionBeanMessages.html("write.properties.file.action.file.description", "The properties file that will be written or modified."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LINE_SEPARATOR, getBeanClass(),
                                                                 ActionBeanMessages.message("write.properties.file.action.line.separator.label", "Line separator"),
                                                                 ActionBeanMessages.html("write.properties.file.action.line.separator.description", "The line separator that should be used for writing the properties file.")));

        // merge is a top-level flag, and the two update options below are nested under it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
            PROPERTY_MERGE, getBeanClass(), DISPLAY_NAME_MERGE, ActionBeanMessages.html("write.properties.file.action.merge.description", "If selected, and the properties file already exists, the file will be read first and the new property definitions will be added to the existing ones.")));

        // This is nested under merge through BeanInfoUtil.reparent. No visibility discriminator is
        // set here, unlike on the source fields.
        addPropertyDescriptor(
            BeanInfoUtil.reparent(PROPERTY_MERGE, Install4JPropertyDescriptor.create(PROPERTY_UPDATE_EXISTING_KEYS, getBeanClass(), ActionBeanMessages.message("write.properties.file.action.update.existing.keys.label", "Update existing keys"), ActionBeanMessages.html("write.properties.file.action.update.existing.keys.description", "If selected, the values of existing keys will be updated with the new values.")))
        );
        addPropertyDescriptor(
            BeanInfoUtil.reparent(PROPERTY_MERGE, Install4JPropertyDescriptor.create(PROPERTY_UPDATE_EXISTING_COMMENTS, getBeanClass(), ActionBeanMessages.message("write.properties.file.action.update.existing.comments.label", "Update existing comments"), ActionBeanMessages.html("write.properties.file.action.update.existing.comments.description", "If selected, the comments of existing keys will be updated with the new comments. An existing comment will not be deleted if the new comment is empty.")))
        );

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PROPERTIES_SOURCE, getBeanClass(),
                                                                 ActionBeanMessages.message("write.properties.file.action.properties.source.label", "Source of property definitions"),
                                                                 ActionBeanMessages.html("write.properties.file.action.properties.source.description", "The source of the new property definitions that should be written to the properties file.")));

        // Shown only when the source is DIRECT. Each source field passes its own trailing string;
        // here it is multiline.
        addPropertyDescriptor(reparentSource(PropertiesSource.DIRECT, Install4JPropertyDescriptor.create(PROPERTY_SOURCE_PROPERTY_DEFINITIONS, getBeanClass(),
                                                                                                         ActionBeanMessages.message("write.properties.file.action.source.property.definitions.label", "Property definitions"),
                                                                                                         ActionBeanMessages.html("write.properties.file.action.source.property.definitions.description", "The new property definitions that should be written to the properties file. Comment lines starting with # and empty lines can be interspersed with the property definitions."),
                                                                                                         "multiline")));

        // Shown only when the source is FILE, with the trailing string externalOrInternal. Its
        // help text ties this file's encoding to the target file's encoding setting.
        addPropertyDescriptor(reparentSource(PropertiesSource.FILE, Install4JPropertyDescriptor.create(PROPERTY_SOURCE_FILE, getBeanClass(),
                                                                                                       ActionBeanMessages.message("write.properties.file.action.source.file.label", "Source properties file"),
                                                                                                       ActionBeanMessages.html("write.properties.file.action.source.file.description", "The source file with the new property definitions that should be written to the target properties file. The encoding must be the same as that of the target properties file."),
                                                                                                       "externalOrInternal")));

        // Shown only when the source is VARIABLE. It is declared as Map, the same value class the
        // read action declares for its variable.
        addPropertyDescriptor(reparentSource(PropertiesSource.VARIABLE, Install4JPropertyDescriptor.create(PROPERTY_SOURCE_VARIABLE_NAME, getBeanClass(),
                                                                                                           ActionBeanMessages.message("write.properties.file.action.source.variable.name.label", "Source variable name"),
                                                                                                           getSourceVariableNameDescription(),
                                                                                                           "variableName").setVariableValueClass(Map.class)));

        // This is a top-level flag that applies whichever source is chosen.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REPLACE_INSTALLER_VARIABLES, getBeanClass(),
                                                                 ActionBeanMessages.message("write.properties.file.action.replace.installer.variables.label", "Replace installer variables"),
                                                                 ActionBeanMessages.html("write.properties.file.action.replace.installer.variables.description", "If selected, installer variables written in the syntax <tt>${installer:variableName}</tt> will be replaced with their current values for all property values. If an installer variable does not exist, an error message will be inserted.")));

        // Sort mode is top-level as well. Its help covers the case where existing and new keys are
        // sorted together.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PROPERTIES_SORT_MODE, getBeanClass(),
                                                                 ActionBeanMessages.message("write.properties.file.action.properties.sort.mode.label", "Sort properties"),
                                                                 ActionBeanMessages.html("write.properties.file.action.properties.sort.mode.description", "This property determines where new properties should be inserted with respect to existing properties. " +
                                                                                                                                                        "If the keys are sorted, then existing and new properties are sorted together.")));

        // These add labels for the three enums behind this action's own properties. The
        // PropertiesFileEncoding mapper was already added in the base constructor, so it is not
        // repeated.
        BeanInfoUtil.addEnumerationMapper(PropertiesSource.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(LineSeparator.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(PropertiesSortMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    private static String getBeanDescription() {
        // The merge property's label fills {0}, so changing DISPLAY_NAME_MERGE changes this
        // description too.
        return ActionBeanMessages.buildHtml("write.properties.file.action.description",
                                            "Write property definitions to a properties file. " +
                                            "The properties can come from an installer variable with a <tt>java.util.Map</tt> object, another properties file or from direct entry." +
                                            "<p>If the \"{0,comment:merge property label}\" property is selected, the new property definitions will be added to the existing ones.</p>")
            .format(DISPLAY_NAME_MERGE);
    }

    @NonLocalized
    private static String getSourceVariableNameDescription() {
        // The read action's display name fills {0}. It is read from that class's public constant
        // during construction.
        String readPropertiesActionName = ReadPropertiesFileActionBeanInfo.DISPLAY_NAME;
        return ActionBeanMessages.buildHtml("write.properties.file.action.source.variable.name.description",
                                            "The variable name with a <tt>java.util.Map</tt> object containing the new property definitions that should be written to the properties file. " +
                                            "If the map was read by a \"{0,comment:action name}\" action, the original comments will be used.")
            .format(readPropertiesActionName);
    }

    /**
     * Mutates and returns the same descriptor so it can be passed inline to addPropertyDescriptor.
     * The discriminator compares by identity, which is exact for enum constants. For example, with
     * FILE selected only sourceFile satisfies value == source, and a null value matches none of
     * the three fields.
     */
    private Install4JPropertyDescriptor reparentSource(PropertiesSource source, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(PROPERTY_PROPERTIES_SOURCE);
        propertyDescriptor.setVisibilityDiscriminator((bean, value) -> value == source);
        return propertyDescriptor;
    }
}
