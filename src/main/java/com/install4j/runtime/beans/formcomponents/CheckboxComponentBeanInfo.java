/*
 * Bean info for a check box with an optional leading label, edited through CheckboxCustomizer. The
 * constructor registers the bound variable with a Boolean value class. It then adds the text and
 * initially-selected properties, the coupled-component customizer properties and the toggle button
 * widget style. All of these except the variable go into the check box category. Validation adds
 * only the variable check to the parent's rules.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.customizers.coupledcomponents.CheckboxCustomizer;
import com.install4j.runtime.beans.customizers.coupledcomponents.CoupledComponentsCustomizer;

@BeanInfo
public class CheckboxComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
  private static final Class<CheckboxComponent> BEAN_CLASS = CheckboxComponent.class;
  /**
   * @install4j.beaninfo.property.displayNameKey checkbox.component.checkbox.text.label
   * @install4j.beaninfo.property.description.html checkbox.component.checkbox.text.description
   */
  private static final String PROPERTY_CHECKBOX_TEXT = "checkboxText";

  /**
   * @install4j.beaninfo.property.displayNameKey checkbox.component.initially.selected.label
   * @install4j.beaninfo.property.description.html checkbox.component.initially.selected.description
   */
  private static final String PROPERTY_INITIALLY_SELECTED = "initiallySelected";

  public CheckboxComponentBeanInfo() {
    super(FormComponentBeanMessages.message("checkbox.component.name", "Check box"), FormComponentBeanMessages.html("checkbox.component.description", "A check box with an optional leading label. The user selection (<tt>Boolean.TRUE</tt> or <tt>Boolean.FALSE</tt>) is saved to a variable."),
        FormComponentCategories.OPTION_SELECTORS, null, BEAN_CLASS, CheckboxCustomizer.class);

    // Boolean.class declares the variable's value type, matching the TRUE/FALSE values described
    // in the text.
    FormComponentUtil.addVariableDescriptor(this, FormComponentBeanMessages.html("checkbox.component.variable.value.description", "The variable value will be one of <tt>Boolean.TRUE</tt> or <tt>Boolean.FALSE</tt>, depending on the user selection."), Boolean.class);
    addPropertyDescriptor(categoryCheckbox(Install4JPropertyDescriptor.create(PROPERTY_CHECKBOX_TEXT, getBeanClass(), FormComponentBeanMessages.message("checkbox.component.checkbox.text.label", "Text"), FormComponentBeanMessages.html("checkbox.component.checkbox.text.description", "The text of the checkbox. Can be empty."))));
    addPropertyDescriptor(categoryCheckbox(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED, getBeanClass(), FormComponentBeanMessages.message("checkbox.component.initially.selected.label", "Initially selected"), FormComponentBeanMessages.html("checkbox.component.initially.selected.description", "If set, the checkbox is initially selected"))));

    // The customizer properties and widget style get the same category string, so they are grouped
    // with the text and initially-selected properties.
    CoupledComponentsCustomizer.addCustomizerProperties(this, getCheckboxCategory());
    BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("checkbox.component.toggle.button.widget.style.label", "Toggle button widget style"), getCheckboxCategory());
  }

  /**
   * Sets the category and returns the same descriptor so it can be nested inside
   * addPropertyDescriptor.
   */
  private Install4JPropertyDescriptor categoryCheckbox(Install4JPropertyDescriptor propertyDescriptor) {
    propertyDescriptor.setPropertyCategory(getCheckboxCategory());
    return propertyDescriptor;
  }

  /**
   * Looks up the message on every call instead of caching it; each call uses the same key and
   * default.
   */
  private String getCheckboxCategory() {
    return FormComponentBeanMessages.message("checkbox.component.category", "Check box");
  }

  @Override
  protected boolean isFocusable() {
    return true;
  }

  @Override
  public void validateBean(Bean bean) throws BeanValidationException {
    super.validateBean(bean);
    FormComponentUtil.validateVariable(bean, this);
  }
}
