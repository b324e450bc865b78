/*
 * Adds text area properties on top of the text component properties. The constructor passes null
 * as the parent's third argument. It then adds columns, rows, fill-vertical and use-label-font,
 * all in the text category and in that order. getInitialTextContext tells the parent this is a
 * multiline text. validateBean adds the row check after the parent's checks.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class AbstractTextAreaComponentBeanInfo extends TextComponentBeanInfo {

  /**
   * @install4j.beaninfo.property.displayNameKey abstract.text.area.component.columns.label
   * @install4j.beaninfo.property.description.html abstract.text.area.component.columns.description
   */
  private static final String PROPERTY_COLUMNS = "columns";
  /**
   * @install4j.beaninfo.property.displayNameKey abstract.text.area.component.use.label.font.label
   * @install4j.beaninfo.property.description.html abstract.text.area.component.use.label.font.description
   */
  private static final String PROPERTY_USE_LABEL_FONT = "useLabelFont";

  public AbstractTextAreaComponentBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractTextAreaComponent> bean) {
    super(name, description, null, bean);

    // Per the description, a columns value of zero makes the area fill the horizontal space. A
    // value of 40 makes it as wide as forty 'm' characters.
    addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_COLUMNS, getBeanClass(), FormComponentBeanMessages.message("abstract.text.area.component.columns.label", "Text area columns"), FormComponentBeanMessages.html("abstract.text.area.component.columns.description", "The width of the text area, expressed as a multiple of the width of the character 'm'. " +
        "If zero, the text area will fill the entire horizontal space."))));
    // Rows and fill-vertical come from shared helpers but get the same category string, so they
    // are grouped with columns.
    FormComponentUtil.addRowsProperty(this, getTextCategory());

    FormComponentUtil.addFillVerticalDescriptor(this, getTextCategory());
    
    addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_USE_LABEL_FONT, getBeanClass(), FormComponentBeanMessages.message("abstract.text.area.component.use.label.font.label", "Use label font"),
            FormComponentBeanMessages.html("abstract.text.area.component.use.label.font.description", "If selected, the default label font is used and other font settings are ignored."))));
  }

  @Override
  protected String getInitialTextContext() {
    // Overrides the context string the parent uses for the initial text; text areas report
    // multiline.
    return "multiline";
  }
  
  @Override
  public void validateBean(Bean bean) throws BeanValidationException {
    super.validateBean(bean);
    FormComponentUtil.validateRows(bean, this);
  }
}
