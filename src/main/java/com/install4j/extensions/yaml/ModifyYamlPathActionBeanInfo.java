/*
 * Describes the action that edits YAML files at a path: the target files, the path, the kind of
 * change, and where the new value comes from. The descriptors form a tree. valueSource is shown
 * under modificationType only for SET_VALUES and ADD_TO_LISTS. Beneath it, valueText and the
 * log-replacement option appear for TEXT, and the variable name and overlay flag appear for
 * VARIABLE. Several descriptions are HTML templates filled with translated enum names, so the help
 * text uses the same labels as the choices. Validation requires files and a path, then checks the
 * path syntax with the read action's validator.
 */
package com.install4j.extensions.yaml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.text.AbstractModifyTextFileActionBeanInfo;
import com.install4j.runtime.beans.actions.yaml.AbstractReadYamlPathActionBeanInfo;
import com.install4j.runtime.beans.actions.yaml.YamlBeanInfoHelper;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ModifyYamlPathActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Property names are kept as constants so the descriptors, the reparent helpers and
     * validateBean refer to the same strings. "path" is written as a literal in the constructor
     * and twice in validateBean, so all three must stay in sync.
     */
    private static final String filesProperty = "files";

    private static final String modificationTypeProperty = "modificationType";
    private static final String valueSourceProperty = "valueSource";
    private static final String valueTextProperty = "valueText";
    private static final String valueVariableNameProperty = "valueVariableName";
    private static final String overlayInstallerVariablesProperty = "overlayInstallerVariables";

    /**
     * Resolved once when the class initializes. The value is then used as the entry type name in
     * the multiple-files help.
     */
    @NonLocalized
    private static final String filesEntryTypeName = YamlBeanMessages.message("modify.yaml.path.action.files.entry.type", "YAML files");

    /**
     * Resolved once when the class initializes. The value is then inserted into the
     * overlay-variables description as the read action's name.
     */
    @NonLocalized
    private static final String readActionName = YamlBeanMessages.message("modify.yaml.path.action.read.action.name", "Read YAML file");

    public ModifyYamlPathActionBeanInfo() {
        super(
                YamlBeanMessages.message("modify.yaml.path.action.name", "Modify YAML files"),
                YamlBeanMessages.html("modify.yaml.path.action.description", "Modify parts of YAML files specified by a path. Comments and formatting are preserved."),
                ActionCategories.YAML_FILES,
                true,
                true,
                null,
                ModifyYamlPathAction.class);

        // The description combines this action's own HTML with the shared multiple-files help,
        // which is built from filesEntryTypeName. FILES_ONLY limits selection to files.
        addPropertyDescriptor(FilePropertyDescriptor.create(filesProperty, getBeanClass(),
                YamlBeanMessages.message("modify.yaml.path.action.files.label", "YAML files"),
                YamlBeanMessages.html("modify.yaml.path.action.files.description", "The YAML files that should be modified.") +
                        BeanInfoUtil.getMultipleFilesEditHelp(filesEntryTypeName),
                FileSelectionMode.FILES_ONLY));

        addPropertyDescriptor(Install4JPropertyDescriptor.create("path", getBeanClass(),
                YamlBeanInfoHelper.DISPLAY_NAME_PATH, buildPathDescription()));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(modificationTypeProperty, getBeanClass(),
                YamlBeanMessages.message("modify.yaml.path.action.modification.type.label", "Modification type"), buildModificationTypeDescription()));
        // valueSource is visible only for SET_VALUES and ADD_TO_LISTS, so choosing DELETE_KEYS
        // hides it and everything beneath it.
        addPropertyDescriptor(reparentToModificationType(Install4JPropertyDescriptor.create(valueSourceProperty, getBeanClass(),
                YamlBeanMessages.message("modify.yaml.path.action.value.source.label", "Value source"),
                YamlBeanMessages.html("modify.yaml.path.action.value.source.description", "The source of the value required by the modification type. Values can either be entered directly or they can come from an installer variable.")), YamlModificationType.SET_VALUES, YamlModificationType.ADD_TO_LISTS));
        addPropertyDescriptor(reparentToValueSource(Install4JPropertyDescriptor.create(valueTextProperty, getBeanClass(),
                YamlBeanMessages.message("modify.yaml.path.action.value.text.label", "YAML value text"),
                YamlBeanMessages.html("modify.yaml.path.action.value.text.description", "The value as a YAML scalar. YAML typing rules apply: the text <tt>8020</tt> sets the number 8020, the quoted text <tt>\"8020\"</tt> sets the string \"8020\"."), "multiline"), YamlValueSource.TEXT));
        // The shared helper creates and adds the log-replacement descriptor. Here it is attached
        // to valueSource by hand: the discriminator makes it visible only when the selected source
        // is TEXT, which matches valueText.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this)
                .setParentProperty(valueSourceProperty)
                .setVisibilityDiscriminator((bean, discriminatorValue) -> discriminatorValue == YamlValueSource.TEXT);
        // Shown only when the value source is VARIABLE, just like the overlay flag that follows.
        addPropertyDescriptor(reparentToValueSource(Install4JPropertyDescriptor.create(valueVariableNameProperty, getBeanClass(),
                YamlBeanMessages.message("modify.yaml.path.action.value.variable.name.label", "YAML value variable name"), buildValueVariableNameDescription(), "variableName"), YamlValueSource.VARIABLE));
        addPropertyDescriptor(reparentToValueSource(Install4JPropertyDescriptor.create(overlayInstallerVariablesProperty, getBeanClass(),
                YamlBeanMessages.message("modify.yaml.path.action.overlay.installer.variables.label", "Overlay installer variables"), buildOverlayVariablesDescription()), YamlValueSource.VARIABLE));
        // Added without a parent, so this option is visible for every modification type and value
        // source.
        AbstractModifyTextFileActionBeanInfo.addFailIfNoReplacementProperty(this);

        // These mappers show both enums through autoTranslateEnumMessageRef. The editor choices
        // therefore carry the same names that the description builders insert into their text.
        BeanInfoUtil.addEnumerationMapper(YamlModificationType.class, YamlBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(YamlValueSource.class, YamlBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    private static String buildPathDescription() {
        String pathSyntaxInfo = YamlBeanInfoHelper.getPathSyntaxInfo();
        return YamlBeanMessages.html("modify.yaml.path.action.path.description", "<p>The path where the modification should be performed.</p>") +
                pathSyntaxInfo;
    }

    @NonLocalized
    private static String buildModificationTypeDescription() {
        // The names are passed to format in the order of the placeholders: {0} is SET_VALUES, {1}
        // is DELETE_KEYS and {2} is ADD_TO_LISTS. Swapping the arguments would attach the wrong
        // name to a list item.
        String setValuesName = YamlBeanMessages.autoTranslateEnumMessageRef(YamlModificationType.class, YamlModificationType.SET_VALUES);
        String deleteKeysName = YamlBeanMessages.autoTranslateEnumMessageRef(YamlModificationType.class, YamlModificationType.DELETE_KEYS);
        String addToListsName = YamlBeanMessages.autoTranslateEnumMessageRef(YamlModificationType.class, YamlModificationType.ADD_TO_LISTS);
        return YamlBeanMessages.buildHtml("modify.yaml.path.action.modification.type.description",
                        "<p>The type of modification that should be performed on the YAML files:</p>" +
                                "<ul>" +
                                "<li><b>{0,comment:modification type}</b>: set the value of a mapping key. If the key does not exist, it is added at the end of the mapping. If the value is a <tt>java.util.Map</tt>, all its entries are set.</li>" +
                                "<li><b>{1,comment:modification type}</b>: delete a mapping key or a list element, including all nested content.</li>" +
                                "<li><b>{2,comment:modification type}</b>: append an element to a list. If the value is a <tt>java.util.List</tt>, all its elements are appended.</li>" +
                                "</ul>" +
                                "<p>Only block-style YAML files are modified. If the target is a flow collection, a block scalar, an anchor, an alias or a multi-line scalar, the action fails and the file is left unchanged. Multi-document files are not supported. In list items, only keys that start at the indentation of the first key are addressed; the first key of a list item cannot be deleted, delete the list item instead.</p>")
                .format(setValuesName, deleteKeysName, addToListsName);
    }

    @NonLocalized
    private static String buildValueVariableNameDescription() {
        String setValuesName = YamlBeanMessages.autoTranslateEnumMessageRef(YamlModificationType.class, YamlModificationType.SET_VALUES);
        String addToListsName = YamlBeanMessages.autoTranslateEnumMessageRef(YamlModificationType.class, YamlModificationType.ADD_TO_LISTS);
        // {0} is filled with the SET_VALUES name and {1} with the ADD_TO_LISTS name. These are the
        // two types for which the variable source is visible.
        return YamlBeanMessages.buildHtml("modify.yaml.path.action.value.variable.name.description",
                        "A variable name that contains the value. For the \"{0,comment:modification type}\" modification type, this can be a scalar or a <tt>java.util.Map</tt> whose entries are set on the mapping at the path. For the \"{1,comment:modification type}\" modification type, this can be a scalar or a <tt>java.util.List</tt> whose elements are appended.")
                .format(setValuesName, addToListsName);
    }

    @NonLocalized
    private static String buildOverlayVariablesDescription() {
        // Looked up by key alone, without default text, from a read-action key. The template
        // places it at {0}, with readActionName at {1}.
        String mappingLabel = YamlBeanMessages.messageRef("read.yaml.path.action.mapping.to.installer.variables.label");
        return YamlBeanMessages.buildHtml("modify.yaml.path.action.overlay.installer.variables.description",
                        "If the variable contains a map, the value of each entry is replaced by the value of the installer variable with the same name, if such a variable is defined. Use this together with the \"{0,comment:option label}\" option of the \"{1,comment:action name}\" action to write back values that were edited in a form. The variable prefix of the read action must be empty for the names to match.")
                .format(mappingLabel, readActionName);
    }

    /**
     * Makes the descriptor a child of modificationType, shown for the given enum values. The
     * result is passed straight to addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor reparentToModificationType(Install4JPropertyDescriptor descriptor, YamlModificationType... parentValues) {
        return BeanInfoUtil.reparent(modificationTypeProperty, descriptor, parentValues);
    }

    /**
     * Makes the descriptor a child of valueSource, shown for the given enum values.
     */
    private Install4JPropertyDescriptor reparentToValueSource(Install4JPropertyDescriptor descriptor, YamlValueSource... parentValues) {
        return BeanInfoUtil.reparent(valueSourceProperty, descriptor, parentValues);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The checks run in order: files, then a non-empty path, then path syntax. An empty path
        // is therefore rejected before validatePathSyntax sees it.
        checkNotEmpty(filesProperty, bean);
        checkNotEmpty("path", bean);
        // The cast expects the path property to hold a String. Syntax is checked with the same
        // validator the read-YAML actions use.
        AbstractReadYamlPathActionBeanInfo.validatePathSyntax((String) getPropertyValue("path", bean));
    }
}
