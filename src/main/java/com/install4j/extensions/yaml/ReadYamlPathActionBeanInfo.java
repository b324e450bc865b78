/*
 * Describes the settings of an action that reads the value at a path in a YAML file and stores it
 * in installer variables. The constructor hands the name, the description and the bean class to
 * the superclass, adds the inherited common properties, and then adds the path, the result
 * variable, the mapping switch with its two child settings, and the document index. Static helpers
 * build the longer HTML descriptions from localized fragments. Some helpers substitute labels that
 * are looked up by message key. validateBean relaxes the result-variable check when the mapping
 * switch is on.
 */
package com.install4j.extensions.yaml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.yaml.AbstractReadYamlPathActionBeanInfo;
import com.install4j.runtime.beans.actions.yaml.YamlBeanInfoHelper;

@BeanInfo
public class ReadYamlPathActionBeanInfo extends AbstractReadYamlPathActionBeanInfo {

    /**
     * Each property name is kept in a constant because it is used both to create its descriptor
     * and, for the mapping switch, as the parent name in setParentProperty, so the two uses cannot
     * drift apart.
     */
    private static final String mappingProperty = "mappingToInstallerVariables";
    private static final String variablePrefixProperty = "variablePrefix";
    private static final String mappingVariableNameProperty = "mappingVariableName";
    private static final String documentIndexProperty = "documentIndex";

    public ReadYamlPathActionBeanInfo() {
        super(YamlBeanMessages.message("read.yaml.path.action.name", "Read value from a YAML file"),
                YamlBeanMessages.html("read.yaml.path.action.description", "Read a value from a YAML file as specified by a path and save the result to an installer variable."),
                ReadYamlPathAction.class);
        // Properties defined by the abstract base class are added before the ones specific to this
        // action.
        addCommonProperties();

        addPropertyDescriptor(Install4JPropertyDescriptor.create("path", getBeanClass(), YamlBeanInfoHelper.DISPLAY_NAME_PATH, pathDescription()));

        // The value class is Object because the stored result can be a String, Integer, Long,
        // Double, Boolean, Date, Map or List, depending on what the path addresses.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("variableName", getBeanClass(),
                        YamlBeanMessages.message("read.yaml.path.action.variable.name.label", "Variable name for result"),
                        YamlBeanMessages.html("read.yaml.path.action.variable.name.description", """
                                <p>The name of the variable that will be set with the value of the result. Enter the variable without the installer prefix and the dollar sign.</p>\
                                <p>Scalar values are saved with their YAML type: <tt>java.lang.String</tt>, <tt>java.lang.Integer</tt>, <tt>java.lang.Long</tt>, \
                                <tt>java.lang.Double</tt>, <tt>java.lang.Boolean</tt> or <tt>java.util.Date</tt>. Note that YAML 1.1 typing rules apply: <tt>yes</tt>, <tt>no</tt>, \
                                <tt>on</tt> and <tt>off</tt> are booleans and a value like <tt>0123</tt> is the number 83.</p>"""),
                        "variableName")
                .setVariableValueClass(Object.class));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(mappingProperty, getBeanClass(),
                YamlBeanMessages.message("read.yaml.path.action.mapping.to.installer.variables.label", "Mapping to installer variables"),
                YamlBeanMessages.html("read.yaml.path.action.mapping.to.installer.variables.description", "If the value at the path is a mapping, create one installer variable per top-level entry instead of saving the mapping itself. The variable names are the keys of the mapping, with the optional prefix below. This is useful for initializing a configuration form from a section of a YAML configuration file.")));

        // The prefix is attached to the mapping switch as its child, since it only affects the
        // variable names created from mapping keys.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variablePrefixProperty, getBeanClass(),
                YamlBeanMessages.message("read.yaml.path.action.variable.prefix.label", "Variable prefix"),
                variablePrefixDescription())
                .setParentProperty(mappingProperty));

        // This is also a child of the mapping switch, and it names a second variable that holds
        // the whole mapping in addition to the per-key variables.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(mappingVariableNameProperty, getBeanClass(),
                YamlBeanMessages.message("read.yaml.path.action.mapping.variable.name.label", "Variable name for mapping"),
                mappingVariableNameDescription(),
                "variableName")
                .setParentProperty(mappingProperty));

        // The description defines the index as zero-based, so 0 selects the first document of a
        // multi-document file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(documentIndexProperty, getBeanClass(),
                YamlBeanMessages.message("read.yaml.path.action.document.index.label", "Document index"),
                YamlBeanMessages.html("read.yaml.path.action.document.index.description", "For multi-document YAML files, the zero-based index of the document that should be read.")));
    }

    @NonLocalized
    private static String pathDescription() {
        // The result is three HTML fragments joined in order: the intro sentence, the shared path
        // syntax help, and the note that a mapping or list is stored whole.
        String pathSyntaxInfo = YamlBeanInfoHelper.getPathSyntaxInfo();
        return YamlBeanMessages.html("read.yaml.path.action.path.description", "<p>The path whose value should be read.</p>")
                + pathSyntaxInfo +
                YamlBeanMessages.html("read.yaml.path.action.path.types.description", "<p>If the path addresses a mapping or a list, the entire object is saved to the variable as a <tt>java.util.Map</tt> or a <tt>java.util.List</tt>.</p>");
    }

    @NonLocalized
    private static String variablePrefixDescription() {
        // The label is fetched by key with messageRef rather than repeated, so this key must stay
        // equal to the one used for the mapping switch label in the constructor.
        String mappingOptionLabel = YamlBeanMessages.messageRef("read.yaml.path.action.mapping.to.installer.variables.label");
        return YamlBeanMessages.buildHtml("read.yaml.path.action.variable.prefix.description", "A prefix that is prepended to the variable names when the \"{0,comment:option label}\" option is selected.")
                .format(mappingOptionLabel);
    }

    @NonLocalized
    private static String mappingVariableNameDescription() {
        // These keys belong to the modify action's messages and fill placeholders {0} and {1} in
        // the text below, in that order.
        String overlayOptionLabel = YamlBeanMessages.messageRef("modify.yaml.path.action.overlay.installer.variables.label");
        String modifyActionName = YamlBeanMessages.messageRef("modify.yaml.path.action.name");
        return YamlBeanMessages.buildHtml("read.yaml.path.action.mapping.variable.name.description",
                "A variable name that receives the mapping as a <tt>java.util.Map</tt>. If the variable already contains a map, the entries are merged into it, with values from the current file overwriting existing entries. Leave empty if the mapping itself is not needed." +
                "<p>Together with the exploded variables, this supports a read-modify-write cycle without scripts: a form edits the exploded variables, and the \"{0,comment:option label}\" " +
                "option of the \"{1,comment:action name}\" action writes the edited values back to the mapping.</p>")
                .format(overlayOptionLabel, modifyActionName);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited checks run first, and the variableName check is then added on top of them.
        super.validateBean(bean);
        // The cast assumes the bean is a ReadYamlPathAction, and any other bean type would throw
        // ClassCastException here.
        boolean mappingToInstallerVariables = ((ReadYamlPathAction) bean).isMappingToInstallerVariables();
        // With the mapping switch on, variable names come from the mapping keys, so an empty
        // variableName is allowed in that case only.
        if (!mappingToInstallerVariables) {
            checkNotEmpty("variableName", bean);
        }
    }
}
