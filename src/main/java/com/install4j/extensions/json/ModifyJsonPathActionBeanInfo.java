/*
 * Describes the "Modify JSON files" action to install4j: its name, its HTML help, and the
 * properties it shows. The constructor registers the file list, the JSONPath, the pretty-print
 * flag and the modification type first. It then registers properties that are reparented under
 * modificationType, or under jsonValueSource, together with the enum values they belong to. That
 * yields a small tree: the modification type selects the key, script or value-source properties,
 * and the value source selects either the value text or a variable name. validateBean enforces
 * only the file list and the JSONPath.
 */
package com.install4j.extensions.json;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.json.JsonBeanInfoHelper;
import com.install4j.runtime.beans.actions.text.AbstractModifyTextFileActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ModifyJsonPathActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * These property-name strings are shared by the descriptors, the reparent helpers and
     * validateBean. Each must equal a bean property of ModifyJsonPathAction, so renaming one means
     * changing the action class as well.
     */
    private static final String filesProperty = "files";
    private static final String jsonPathProperty = "jsonPath";
    private static final String prettyPrintProperty = "prettyPrint";
    private static final String modificationTypeProperty = "modificationType";
    private static final String jsonValueSourceProperty = "jsonValueSource";
    private static final String jsonValueTextProperty = "jsonValueText";
    private static final String jsonValueVariableNameProperty = "jsonValueVariableName";
    private static final String keyNameProperty = "keyName";
    private static final String newKeyNameProperty = "newKeyName";
    private static final String replaceScriptProperty = "replaceScript";

    /**
     * Computed once when the class initializes, and passed to
     * BeanInfoUtil.getMultipleFilesEditHelp to name the entries in the file-list help text.
     */
    @NonLocalized
    private static final String filesEntryTypeName = JsonBeanMessages.message("modify.json.path.action.files.entry.type", "JSON files");

    /**
     * The super call supplies the name, the description, the JSON_FILES category and the action
     * class; getBeanClass() below depends on this call having run.
     */
    public ModifyJsonPathActionBeanInfo() {
        super(JsonBeanMessages.message("modify.json.path.action.name", "Modify JSON files"), describeAction(), ActionCategories.JSON_FILES, true, true, null, ModifyJsonPathAction.class);

        // The help text is the localized description followed by the generic multi-file editing
        // help; FILES_ONLY restricts the selector to files.
        addPropertyDescriptor(FilePropertyDescriptor.create(filesProperty, getBeanClass(),
                JsonBeanMessages.message("modify.json.path.action.files.label", "JSON files"),
                JsonBeanMessages.html("modify.json.path.action.files.description", "The JSON files that should be modified.")
                        + BeanInfoUtil.getMultipleFilesEditHelp(filesEntryTypeName),
                FileSelectionMode.FILES_ONLY));

        addPropertyDescriptor(Install4JPropertyDescriptor.create
                (jsonPathProperty, getBeanClass(), JsonBeanInfoHelper.DISPLAY_NAME_JSON_PATH, describeJsonPath()));

        addPropertyDescriptor(Install4JPropertyDescriptor.create
                (prettyPrintProperty, getBeanClass(),
                        JsonBeanMessages.message("modify.json.path.action.pretty.print.label", "Pretty print"),
                        JsonBeanMessages.html("modify.json.path.action.pretty.print.description", "By default, the replaced JSON will be compact, without any indentation or line breaks. If you select this option, the JSON will be formatted for readability.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create
                (modificationTypeProperty, getBeanClass(),
                        JsonBeanMessages.message("modify.json.path.action.modification.type.label", "Modification type"),
                        JsonBeanMessages.html("modify.json.path.action.modification.type.description", "The type of modification that should be performed on the JSON files.")));

        // keyName is attached to modificationType for two values, ADD_OR_UPDATE_KEYS and
        // RENAME_KEYS, because both modes need a target key.
        addPropertyDescriptor(reparentToModificationType
                (Install4JPropertyDescriptor.create
                        (keyNameProperty, getBeanClass(),
                                JsonBeanMessages.message("modify.json.path.action.key.name.label", "Object key name"),
                                JsonBeanMessages.html("modify.json.path.action.key.name.description", "The name of the object key that is the target of this action.")),
                        JsonModificationType.ADD_OR_UPDATE_KEYS, JsonModificationType.RENAME_KEYS));

        // newKeyName belongs only to RENAME_KEYS, so ADD_OR_UPDATE_KEYS uses keyName alone.
        addPropertyDescriptor(reparentToModificationType
                (Install4JPropertyDescriptor.create
                        (newKeyNameProperty, getBeanClass(),
                                JsonBeanMessages.message("modify.json.path.action.new.key.name.label", "New object key name"),
                                JsonBeanMessages.html("modify.json.path.action.new.key.name.description", "The new name of the object key.")), JsonModificationType.RENAME_KEYS));

        // The script receives one parameter named "value" of type Object and is declared to return
        // Object. It is tied to REPLACE_VALUES only.
        addPropertyDescriptor(reparentToModificationType
                (ScriptPropertyDescriptor.create
                        (replaceScriptProperty, getBeanClass(),
                                JsonBeanMessages.message("modify.json.path.action.replace.script.label", "Replacement script"), describeReplaceScript(), Object.class,
                                new ScriptParameter[]{new ScriptParameter("value", Object.class)}), JsonModificationType.REPLACE_VALUES));

        // jsonValueSource applies to SET_VALUES, ADD_TO_ARRAYS and ADD_OR_UPDATE_KEYS, the modes
        // that need a new JSON value. It is itself the parent of the value text and variable
        // properties below.
        addPropertyDescriptor(reparentToModificationType
                (Install4JPropertyDescriptor.create
                        (jsonValueSourceProperty, getBeanClass(),
                                JsonBeanMessages.message("modify.json.path.action.value.source.label", "Value source"),
                                JsonBeanMessages.html("modify.json.path.action.value.source.description", "The source of the JSON value required by the modification type. JSON values can either be entered directly or they can come from an installer variable.")),
                        JsonModificationType.SET_VALUES, JsonModificationType.ADD_TO_ARRAYS, JsonModificationType.ADD_OR_UPDATE_KEYS));

        // The "multiline" argument is passed with the value-text descriptor, which is tied to
        // JsonValueSource.TEXT.
        addPropertyDescriptor(reparentToValueSource
                (Install4JPropertyDescriptor.create
                        (jsonValueTextProperty, getBeanClass(),
                                JsonBeanMessages.message("modify.json.path.action.value.text.label", "JSON value text"),
                                JsonBeanMessages.html("modify.json.path.action.value.text.description", "The JSON value as a text representation."),"multiline"), JsonValueSource.TEXT));
        // The shared log-replacement property is put under jsonValueSource here, and its
        // discriminator compares the parent value with TEXT. For example, it evaluates to true for
        // TEXT and to false for VARIABLE.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this).setParentProperty(jsonValueSourceProperty).setVisibilityDiscriminator((bean, o) -> o == JsonValueSource.TEXT);

        // The counterpart of the text property: it is tied to JsonValueSource.VARIABLE, and
        // "variableName" marks it as an installer variable name.
        addPropertyDescriptor(reparentToValueSource
                (Install4JPropertyDescriptor.create
                        (jsonValueVariableNameProperty, getBeanClass(),
                                JsonBeanMessages.message("modify.json.path.action.value.variable.name.label", "JSON value variable name"),
                                describeVariableName(), "variableName"), JsonValueSource.VARIABLE));

        // Unlike the log property above, this shared property gets no parent property here.
        AbstractModifyTextFileActionBeanInfo.addFailIfNoReplacementProperty(this);

        // Registers display mappings for both enums, so each constant's label is looked up through
        // JsonBeanMessages.autoTranslateEnumMessageRef.
        BeanInfoUtil.addEnumerationMapper(JsonModificationType.class, JsonBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(JsonValueSource.class, JsonBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    private static String describeAction() {
        String jsonPathLink = JsonBeanInfoHelper.getJsonPathLink();
        return JsonBeanMessages.buildHtml("modify.json.path.action.description", "Modify parts of JSON files specified by a {0,comment:JSONPath link} expression. Several modification types are available.").format(jsonPathLink);
    }

    @NonLocalized
    private static String describeJsonPath() {
        String jsonPathLink = JsonBeanInfoHelper.getJsonPathLink();
        String indefiniteExpressionInfo = JsonBeanInfoHelper.INDEFINITE_EXPRESSION_INFO;
        return JsonBeanMessages.buildHtml("modify.json.path.action.json.path.description", "<p>The {0,comment:JSONPath link} expression where values should be modified. If the path is indefinite {1,comment:indefinite expression info}, multiple occurrences may be modified.</p><p>Example for an indefinite path: <tt>$.store.book[*].author</tt><br/> Example for a definite path: <tt>$.store.book[0].author</tt></p>").format(jsonPathLink, indefiniteExpressionInfo);
    }

    @NonLocalized
    private static String describeReplaceScript() {
        String jsonPathDisplayName = JsonBeanInfoHelper.DISPLAY_NAME_JSON_PATH;
        return JsonBeanMessages.buildHtml("modify.json.path.action.replace.script.description", "A script that receives values from the {0,comment:JSONPath display name} and returns their replaced values.").format(jsonPathDisplayName);
    }

    /**
     * Inserts ReadJsonPathActionBeanInfo.NAME into the help text, so it names the read action
     * whose variable format is accepted here.
     */
    @NonLocalized
    private static String describeVariableName() {
        String actionName = ReadJsonPathActionBeanInfo.NAME;
        return JsonBeanMessages.buildHtml("modify.json.path.action.value.variable.name.description",
                "A variable name that contains a JSON value. If the value is a <tt>java.lang.String</tt>," +
                        "it will be parsed to JSON. Alternatively, the value can be in the format that is set by the \"" +
                        "{0,comment:action name}" +
                        "\" action. Objects are instances of <tt>java.util.Map</tt>, arrays are instances of <tt>java.util.List</tt> and primitive values are " +
                        "instances of <tt>java.lang.String</tt>, <tt>java.lang.Integer</tt>, <tt>java.lang.Double</tt> and <tt>java.lang.Boolean.</tt>." +
                        "")
                .format(actionName);
    }


    /**
     * Both helpers pass the parent property name and the allowed enum values to
     * BeanInfoUtil.reparent and return the resulting descriptor, which the constructor then adds.
     */
    private Install4JPropertyDescriptor reparentToModificationType(Install4JPropertyDescriptor propertyDescriptor, JsonModificationType... parentValues) {
        return BeanInfoUtil.reparent(modificationTypeProperty, propertyDescriptor, parentValues);
    }

    private Install4JPropertyDescriptor reparentToValueSource(Install4JPropertyDescriptor propertyDescriptor, JsonValueSource... parentValues) {
        return BeanInfoUtil.reparent(jsonValueSourceProperty, propertyDescriptor, parentValues);
    }

    /**
     * Runs checkNotEmpty on files, then on jsonPath. No other property is checked here, so an
     * empty keyName or script is not reported by this method.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(filesProperty, bean);

        checkNotEmpty(jsonPathProperty, bean);

    }

}
