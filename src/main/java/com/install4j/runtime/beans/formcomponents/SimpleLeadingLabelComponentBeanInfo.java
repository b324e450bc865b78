/*
 * Registers a component that has only a leading label, passing the name, description,
 * labels-and-spacers category and bean class, and adds no properties beyond those inherited from
 * LeadingLabelComponentBeanInfo.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class SimpleLeadingLabelComponentBeanInfo extends LeadingLabelComponentBeanInfo {

    public SimpleLeadingLabelComponentBeanInfo() {
        super(FormComponentBeanMessages.message("simple.leading.label.component.name", "Leading label"),
                FormComponentBeanMessages.html("simple.leading.label.component.description", "A form component that only has a leading label and no central component. This can also be used to create standalone help tooltips."),
                FormComponentCategories.LABELS_AND_SPACERS, null, SimpleLeadingLabelComponent.class);
    }
}
