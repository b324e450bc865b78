/*
 * Registers an invisible vertical spacer form component in the labels-and-spacers category. It has
 * no preferred width and no customizer, and its only own property is a height in pixels.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class SpacerComponentBeanInfo extends SystemFormComponentBeanInfo {

    private static final String PROPERTY_HEIGHT = "height";

    public SpacerComponentBeanInfo() {
        super(FormComponentBeanMessages.message("spacer.component.name", "Vertical spacer"),
                FormComponentBeanMessages.html("spacer.component.description", "An invisible vertical spacer of configurable height."),
                FormComponentCategories.LABELS_AND_SPACERS, null, SpacerComponent.class);
        // The height descriptor gets no explicit category, and this class adds no validator for
        // it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HEIGHT, getBeanClass(),
                FormComponentBeanMessages.message("spacer.component.height.label", "Spacer height"),
                FormComponentBeanMessages.html("spacer.component.height.description", "The height of the spacer in pixels. The spacer itself is invisible.")));
    }
}
