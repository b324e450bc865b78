/*
 * Describes the settings of an action that writes a value to a YAML file, creating or overwriting
 * it. The constructor registers the name, the description, the YAML action category and the bean
 * class with SystemActionBeanInfo. It then adds the target file and a value-source selector,
 * followed by settings tied to particular source values: the text, reformat and log-replacement
 * settings for TEXT, and the variable name for VARIABLE. An enumeration mapper supplies translated
 * display names for YamlValueSource values. Validation checks only that a file is set.
 */
package com.install4j.extensions.yaml;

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
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class WriteYamlFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * The value-source name is shared by every child setting, both through reparentToSources and
     * through the direct setParentProperty call for the log-replacement setting.
     */
    private static final String fileProperty = "file";
    private static final String valueSourceProperty = "valueSource";
    private static final String valueTextProperty = "valueText";
    private static final String valueVariableNameProperty = "valueVariableName";
    private static final String reformatProperty = "reformat";

    public WriteYamlFileActionBeanInfo() {
        super(YamlBeanMessages.message("write.yaml.file.action.name", "Write YAML file"),
                YamlBeanMessages.html("write.yaml.file.action.description", "Write a value to a YAML file, creating or overwriting the file."),
                ActionCategories.YAML_FILES, true, true, null, WriteYamlFileAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(),
                YamlBeanMessages.message("write.yaml.file.action.file.label", "YAML file"),
                YamlBeanMessages.html("write.yaml.file.action.file.description", "The YAML file that should be written. If the file exists, it is overwritten."),
                FileSelectionMode.FILES_ONLY));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(valueSourceProperty, getBeanClass(),
                YamlBeanMessages.message("write.yaml.file.action.value.source.label", "Value source"),
                YamlBeanMessages.html("write.yaml.file.action.value.source.description", "The source of the value that should be written. The value can either be entered directly as YAML text or it can come from an installer variable.")));

        // The text is tied to the TEXT source. The reformat setting that follows is also tied to
        // TEXT, because it only changes how that text is written.
        addPropertyDescriptor(reparentToSources(Install4JPropertyDescriptor.create(valueTextProperty, getBeanClass(),
                YamlBeanMessages.message("write.yaml.file.action.value.text.label", "YAML text"),
                YamlBeanMessages.html("write.yaml.file.action.value.text.description", "The YAML content of the file. The text is written as entered, including comments. It is parsed for validation and the action fails if it is not valid YAML."),
                "multiline"), YamlValueSource.TEXT));

        addPropertyDescriptor(reparentToSources(Install4JPropertyDescriptor.create(reformatProperty, getBeanClass(),
                YamlBeanMessages.message("write.yaml.file.action.reformat.label", "Reformat YAML"),
                YamlBeanMessages.html("write.yaml.file.action.reformat.description", "If selected, the YAML text is not written as entered, but parsed and written with normalized block-style formatting. Comments in the text are lost in that case.")), YamlValueSource.TEXT));

        // The log-replacement setting comes from the shared text-file bean info, so it is linked
        // to the value source directly. A visibility predicate compares the selected value against
        // TEXT.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this)
                .setParentProperty(valueSourceProperty)
                .setVisibilityDiscriminator((bean, o) -> o == YamlValueSource.TEXT);

        // The variable may hold a Map, a List or a scalar, and it is tied to the VARIABLE source
        // only.
        addPropertyDescriptor(reparentToSources(Install4JPropertyDescriptor.create(valueVariableNameProperty, getBeanClass(),
                YamlBeanMessages.message("write.yaml.file.action.value.variable.name.label", "YAML value variable name"),
                YamlBeanMessages.html("write.yaml.file.action.value.variable.name.description", "A variable name that contains the value to be written: a <tt>java.util.Map</tt>, a <tt>java.util.List</tt> or a scalar value."),
                "variableName"), YamlValueSource.VARIABLE));

        // autoTranslateEnumMessageRef is passed as the mapper, which turns each (enum class, enum
        // value) pair into its display text.
        BeanInfoUtil.addEnumerationMapper(YamlValueSource.class, YamlBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * The descriptor and the source values go to BeanInfoUtil.reparent under the value-source
     * property. The result is returned so that calls can be wrapped inline in
     * addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor reparentToSources(Install4JPropertyDescriptor descriptor, YamlValueSource... sources) {
        return BeanInfoUtil.reparent(valueSourceProperty, descriptor, sources);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the file is required. The YAML text and the variable name are not checked here,
        // whichever source is selected.
        checkNotEmpty(fileProperty, bean);
    }
}
