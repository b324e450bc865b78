/*
 * Describes LabelComponent's editable properties: its name, description and category, the extra
 * label properties it adds to the label-with-icon base, and one validation rule. The constructor
 * hands this metadata to the superclass. The addLabelProperties override extends the label
 * properties the superclass registers. validateBean rejects a label that has neither text nor
 * icon.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;

/**
 * BeanInfo class = property editor for LabelComponent.
 *
 * @see LabelComponent
 */
@BeanInfo
public class LabelComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo implements BeanValidator {
    private static final String PROPERTY_EMPTY_LEADING_LABEL = "emptyLeadingLabel";
    private final static Class<LabelComponent> BEAN_CLASS = LabelComponent.class;

    /**
     * Passes null where the label-with-icon superclass takes a preferred width in dialog units, as
     * the leading-label subclass shows.
     */
    public LabelComponentBeanInfo() {
        super(
                FormComponentBeanMessages.message("label.component.name",
                        "Label"),
                FormComponentBeanMessages.html("label.component.description",
                        "A single label. It is left-aligned with leading labels from other form components and extends beyond other leading labels."),
                FormComponentCategories.LABELS_AND_SPACERS,
                null,
                BEAN_CLASS);
    }

    /**
     * Calls super first so the inherited text, icon and widget-style descriptors are kept. It then
     * registers the emptyLeadingLabel flag and the value-label properties for the same category
     * prefix. Leaving out the super call would drop those inherited descriptors.
     */
    protected void addLabelProperties(String categoryPrefix, String labelTextProperty, String iconProperty, String widgetStyleIdProperty, String widgetStyleProperty) {
        super.addLabelProperties(categoryPrefix, labelTextProperty, iconProperty, widgetStyleIdProperty, widgetStyleProperty);
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_EMPTY_LEADING_LABEL, getBeanClass(), FormComponentBeanMessages.message("label.component.empty.leading.label.label",
                        "Add empty leading label"),
                FormComponentBeanMessages.html("label.component.empty.leading.label.description",
                        "If selected, the label will not be aligned at the very left, but it will start after the leading labels of other form components in the same vertical group.")), null));
        addValueLabelProperties(categoryPrefix);
    }

    /**
     * Superclass checks run first, so their errors surface before this one. The label is rejected
     * only when labelText and labelIconFile are both empty; either one alone passes. The error is
     * reported against labelText.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        if (isEmpty("labelText", bean) && isEmpty("labelIconFile", bean)) {
            throw new BeanValidationException(FormComponentBeanMessages.message("label.component.text.and.icon.empty.message",
                    "Text and icon cannot both be empty."), "labelText");
        }
    }
}
