/*
 * Bean info for multiline label components. Unlike the icon variant, its constructor registers
 * nothing; subclasses call addCommonProperties to add the label properties. validateBean requires
 * a non-empty labelText unless a subclass overrides isLabelTextRequired to return false.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;

/**
 * The base bean info for a multiline label component
 */
@BeanInfo
public class AbstractMultilineLabelComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

  public AbstractMultilineLabelComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, 
                                                 Class<? extends AbstractLabelComponent> beanClass) {
    super(name, description, category, preferredWidthInDialogUnits, beanClass);
  }

  protected void addCommonProperties() {
    // Uses an empty category prefix and no label text property name, with true as the final flag
    // of the parent overload.
    addLabelProperties("", null, "labelWidgetStyleId", "labelWidgetStyle", true);
  }

  @Override
  public void validateBean(Bean bean) throws BeanValidationException {
    super.validateBean(bean);
    if (isLabelTextRequired(bean)) {
      checkNotEmpty("labelText", bean);
    }
  }

  /**
   * Hook for subclasses; returning false skips the labelText check in validateBean.
   */
  protected boolean isLabelTextRequired(Bean bean) {
    return true;
  }

  /**
   * Assigns the fixed label category from FormComponentUtil, with no prefix involved.
   */
  protected Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor propertyDescriptor) {
    propertyDescriptor.setPropertyCategory(FormComponentUtil.CATEGORY_LABEL);
    return propertyDescriptor;
  }
}
