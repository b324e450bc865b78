/*
 * Registers three font-style properties for description text on a bean info, all in the
 * Description category. initBean creates each descriptor for the bean info's bean class and passes
 * it through categoryDescription before adding it.
 */
package com.install4j.runtime.beans.common;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanMessages;

public class DescriptionUtil {
  public static final String PROPERTY_BOLD_DESCRIPTION = "boldDescription";
  public static final String PROPERTY_ITALIC_DESCRIPTION = "italicDescription";
  public static final String PROPERTY_SMALLER_DESCRIPTION = "smallerDescription";

  /**
   * The private constructor prevents instantiation of this static-only class.
   */
  private DescriptionUtil() {
  }

  /**
   * The property name constants above are the names under which the three descriptors are
   * registered.
   */
  public static void initBean(Install4JBeanInfo beanInfo) {
    Class beanClass = beanInfo.getBeanClass();
    beanInfo.addPropertyDescriptor(categoryDescription(
            Install4JPropertyDescriptor.create(PROPERTY_BOLD_DESCRIPTION, beanClass, BeanMessages.message("description.bold.font.label", "Bold font"),
                    BeanMessages.html("description.bold.font.description", "Use a bold font for the descriptions"))));

    beanInfo.addPropertyDescriptor(categoryDescription(
            Install4JPropertyDescriptor.create(PROPERTY_ITALIC_DESCRIPTION, beanClass, BeanMessages.message("description.italic.font.label", "Italic font"),
                    BeanMessages.html("description.italic.font.description", "Use an italic font for the descriptions"))));

    beanInfo.addPropertyDescriptor(categoryDescription(
            Install4JPropertyDescriptor.create(PROPERTY_SMALLER_DESCRIPTION, beanClass, BeanMessages.message("description.smaller.font.label", "Smaller font"),
                    BeanMessages.html("description.smaller.font.description", "Use a smaller font for the descriptions"))));
  }

  /**
   * CategoryUtil has no helper for the Description category, so this private one sets that
   * category and returns the same descriptor.
   */
  private static Install4JPropertyDescriptor categoryDescription(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CategoryUtil.CATEGORY_DESCRIPTION);
    return descriptor;
  }

}
