/*
 * Bean info for the system form component that lists installation components for selection. The
 * constructor passes fixed arguments to SystemFormComponentBeanInfo and adds the selection-changed
 * script. It then calls DescriptionUtil.initBean and adds fill-vertical in the component selector
 * category.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.DescriptionUtil;

@BeanInfo
public class ComponentSelectorComponentBeanInfo extends SystemFormComponentBeanInfo {
  /**
   * @install4j.beaninfo.property.displayNameKey component.selector.component.selection.changed.script.label
   * @install4j.beaninfo.property.description.html component.selector.component.selection.changed.script.description
   */
  public static final String PROPERTY_SELECTION_CHANGED_SCRIPT = "selectionChangedScript";

  /**
   * Resolved once when the class is initialized and then shared by the script and fill-vertical
   * descriptors.
   */
  private static final String CATEGORY_COMPONENT_SELECTOR = FormComponentBeanMessages.message("component.selector.component.category", "Component Selector");

  public ComponentSelectorComponentBeanInfo() {
    super(FormComponentBeanMessages.message("component.selector.component.name", "Installation components selector"),
        FormComponentBeanMessages.html("component.selector.component.description", "A form component that displays all installation components and asks the user which components should be installed."),
        FormComponentCategories.SPECIAL_SELECTORS, false, null, ComponentSelectorComponent.class, null);

    // Per its description, the script may run several times for one click, once per changed
    // installation component. It receives that component's setup and a boolean that is false only
    // for the node the user toggled. It returns void.
    addPropertyDescriptor(categoryComponentSelector(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_CHANGED_SCRIPT, getBeanClass(),
        FormComponentBeanMessages.message("component.selector.component.selection.changed.script.label", "Selection change script"),
        FormComponentBeanMessages.html("component.selector.component.selection.changed.script.description", "A script that is invoked each time the selection state of a component is changed. " +
            "If a component has dependencies that are changed as well, or if entire folders are toggled, this script will be called repeatedly, once for each installation component whose selection state is changed. " +
            "If the <tt>dependency</tt> parameter is <tt>false</tt>, this tells you that the corresponding installation component belongs to the node that the user has actually toggled. " +
            "If a folder is toggled, <tt>dependency</tt> will be <tt>true</tt> for all installation components."), void.class,
        new ScriptParameter[] { new ScriptParameter("installationComponentSetup", InstallationComponentSetup.class), new ScriptParameter("dependency", boolean.class)})));

    DescriptionUtil.initBean(this);

    FormComponentUtil.addFillVerticalDescriptor(this, CATEGORY_COMPONENT_SELECTOR);
  }

  private Install4JPropertyDescriptor categoryComponentSelector(Install4JPropertyDescriptor propertyDescriptor) {
    // Returns the descriptor that setPropertyCategory returns, instead of returning the argument
    // after the call.
    return propertyDescriptor.setPropertyCategory(CATEGORY_COMPONENT_SELECTOR);
  }
}
