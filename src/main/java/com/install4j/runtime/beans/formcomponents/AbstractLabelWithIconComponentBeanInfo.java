/*
 * Registers the editor properties of form components whose label can show an icon. Both
 * constructors pass their arguments to the parent and then call init. init adds the label text,
 * icon file and widget style properties under the subclass's label category prefix. The icon
 * descriptor is appended after the parent's label properties. Subclasses can drop the label text
 * property by overriding hasLabelTextProperty. They can call addValueLabelProperties to add the
 * file path ellipsizing option.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class AbstractLabelWithIconComponentBeanInfo extends AbstractLabelComponentBeanInfo {
  /**
   * Bean property names, passed to the descriptor factories together with the bean class from
   * getBeanClass.
   */
  protected static final String PROPERTY_LABEL_ICON_FILE = "labelIconFile";
  protected static final String PROPERTY_ELLIPSIZE_FILE_PATHS = "ellipsizeFilePaths";

  protected AbstractLabelWithIconComponentBeanInfo(String name,
                                                   @NonLocalized String description,
                                                   String category,
                                                   Integer preferredWidthInDialogUnits,
                                                   Class<? extends AbstractLabelWithIconComponent> beanClass) {
    super(name, description, category, preferredWidthInDialogUnits, beanClass);
    // init runs in both constructors, so every subclass gets the label and icon properties
    // whichever constructor it uses.
    init();
  }

  protected AbstractLabelWithIconComponentBeanInfo(String name,
                                                   @NonLocalized String description,
                                                   String category,
                                                   Integer preferredWidthInDialogUnits,
                                                   Class<? extends AbstractLabelWithIconComponent> beanClass,
                                                   Class customizerClass) {
    super(name, description, category, preferredWidthInDialogUnits, beanClass, customizerClass);
    init();
  }

  private void init() {
    // A false hasLabelTextProperty passes null as the text property name. This runs inside the
    // constructor, so an override is called before the subclass's own field initializers run and
    // must not depend on them.
    addLabelProperties(getLabelCategoryPrefix(), hasLabelTextProperty() ? "labelText" : null, PROPERTY_LABEL_ICON_FILE, "labelWidgetStyleId",
            "labelWidgetStyle");
  }

  protected boolean hasLabelTextProperty() {
    return true;
  }

  /**
   * Passes the text and widget style properties to the parent's five-argument overload with false
   * as its flag. It then appends a file descriptor for iconProperty that accepts only files with
   * the image suffixes.
   */
  protected void addLabelProperties(String categoryPrefix, String labelTextProperty, String iconProperty, String widgetStyleIdProperty, String widgetStyleProperty) {
    addLabelProperties(categoryPrefix, labelTextProperty, widgetStyleIdProperty, widgetStyleProperty, false);

    // The label name fills the {0} placeholder of the icon description, and the image notice is
    // appended after formatting.
    final String labelName = getLabelName(categoryPrefix);
    addPropertyDescriptor(categoryLabel(FilePropertyDescriptor.create(iconProperty, getBeanClass(),
        FormComponentBeanMessages.message("abstract.label.with.icon.component.icon.label", "Icon"), FormComponentBeanMessages.buildHtml("abstract.label.with.icon.component.icon.description", "An image file with an icon for the {0,comment:label name} label. Can be empty.").format(labelName) + BeanInfoUtil.IMAGE_NOTICE,
            FileSelectionMode.FILES_ONLY, BeanInfoUtil.IMAGE_SUFFIXES, BeanInfoUtil.IMAGE_FILES_FILTER_NAME), categoryPrefix)
    );
  }

  protected void addValueLabelProperties(String categoryPrefix) {
    // Not called in this class; a subclass calls it to add the ellipsizing option in the label
    // category of the given prefix.
    addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_ELLIPSIZE_FILE_PATHS, getBeanClass(),
            FormComponentBeanMessages.message("abstract.label.with.icon.component.ellipsize.file.paths.label", "Ellipsize file paths"), FormComponentBeanMessages.html("abstract.label.with.icon.component.ellipsize.file.paths.description", "If the label contains file paths that don't fit in the available horizontal space, the file paths are ellipsized in the middle.<p>If you select this property, the label will use all available horizontal space.</p>")),
            categoryPrefix));
  }
}
