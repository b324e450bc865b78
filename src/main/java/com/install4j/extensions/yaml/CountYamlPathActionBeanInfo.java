/*
 * Describes the action that counts the entries at a YAML path and stores the count in an installer
 * variable. The constructor takes the shared read-YAML properties through addCommonProperties. It
 * then adds a path descriptor and a variableName descriptor, the latter typed as an Integer
 * variable. Validation extends the base checks by requiring a variable name. The path help text is
 * built from three HTML pieces joined together.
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
public class CountYamlPathActionBeanInfo extends AbstractReadYamlPathActionBeanInfo {

    public CountYamlPathActionBeanInfo() {
        super(
                YamlBeanMessages.message("count.yaml.path.action.name", "Count entries in a YAML file"),
                YamlBeanMessages.html("count.yaml.path.action.description", "Count the entries of a list or a mapping in a YAML file and save the result to an installer variable."),
                CountYamlPathAction.class);
        addCommonProperties();
        // The display name is shared with the other YAML actions. The description is built once,
        // while this constructor runs.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("path", getBeanClass(),
                YamlBeanInfoHelper.DISPLAY_NAME_PATH, buildPathDescription()));
        addPropertyDescriptor(Install4JPropertyDescriptor.create("variableName", getBeanClass(),
                YamlBeanMessages.message("count.yaml.path.action.variable.name.label", "Variable name"),
                YamlBeanMessages.html("count.yaml.path.action.variable.name.description", "The name of the variable that will be set to the result of the count as a <tt>java.lang.Integer</tt>. Enter the variable without the installer prefix and the dollar sign."), "variableName").setVariableValueClass(Integer.class));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base checks run first, so their errors come before the variable-name check.
        super.validateBean(bean);
        checkNotEmpty("variableName", bean);
    }

    @NonLocalized
    private static String buildPathDescription() {
        String pathSyntaxInfo = YamlBeanInfoHelper.getPathSyntaxInfo();
        // The pieces are joined in order: an intro paragraph, the shared path syntax help, and the
        // counting rule. By that rule, a list of three elements counts 3, a mapping with two keys
        // counts 2, and a scalar counts 1.
        return YamlBeanMessages.html("count.yaml.path.action.path.description", "<p>The path whose entries should be counted.</p>") +
                pathSyntaxInfo +
                YamlBeanMessages.html("count.yaml.path.action.path.counting.description", "<p>For a list, the number of elements is counted, for a mapping the number of keys. For a scalar value, the count is 1.</p>");
    }
}
