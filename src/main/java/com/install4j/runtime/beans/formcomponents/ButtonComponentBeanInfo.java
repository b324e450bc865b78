/*
 * Bean info for the button component. The constructor adds the shared button properties and then
 * the action properties. mainCategory places the action type in the button category. Validation
 * adds the shared button checks after the action script check.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class ButtonComponentBeanInfo extends ActionComponentBeanInfo {

  private static final Class<ButtonComponent> BEAN_CLASS = ButtonComponent.class;

  public ButtonComponentBeanInfo() {
    super(FormComponentBeanMessages.message("button.component.name", "Button"), FormComponentBeanMessages.html("button.component.description", "A standard button with an optional leading label. When the user clicks on the button, an action script is executed."),
        FormComponentCategories.ACTION_COMPONENTS, null, BEAN_CLASS);

    FormComponentUtil.addCommonButtonProperties(this);
    // Must run after the superclass constructor, because addActionProperties calls mainCategory
    // and getBeanClass on this instance.
    addActionProperties();
  }

  @Override
  public void validateBean(Bean bean) throws BeanValidationException {
    // Runs the action script check first, so a missing script throws before the common button
    // properties are validated.
    super.validateBean(bean);
    FormComponentUtil.validateCommonButtonProperties(bean, this);
  }

  @Override
  protected boolean isFocusable() {
    return true;
  }

  @Override
  protected Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor propertyDescriptor) {
    return CategoryUtil.categoryButton(propertyDescriptor);
  }
}
