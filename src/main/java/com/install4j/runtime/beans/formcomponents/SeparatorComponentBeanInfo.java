/*
 * Builds the metadata for a horizontal separator with an optional label. The constructor passes
 * the name, description, labels-and-spacers category and bean class to the label-with-icon
 * superclass. It then adds two label-category descriptors, one for a special title font and one
 * that shows the title text as enabled or as a disabled label.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class SeparatorComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo {

    private static final String PROPERTY_SPECIAL_TITLE_FONT = "specialTitleFont";
    private static final String PROPERTY_ENABLED_TITLE_TEXT = "enabledTitleText";

    public SeparatorComponentBeanInfo() {
        super(FormComponentBeanMessages.message("separator.component.name", "Horizontal separator"),
                FormComponentBeanMessages.html("separator.component.description", "A horizontal separator with an optional label."),
                FormComponentCategories.LABELS_AND_SPACERS, null, SeparatorComponent.class);

        // This categoryLabel overload takes a second argument, passed as null here and below; what
        // null selects is decided in the superclass.
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_SPECIAL_TITLE_FONT, getBeanClass(),
                FormComponentBeanMessages.message("separator.component.special.title.font.label", "Use special title font"),
                FormComponentBeanMessages.html("separator.component.special.title.font.description", "If selected, a special font and color are used for the separator label. The actual font depends on the look and feel. This setting overrides all other font settings for the label.")), null));
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_ENABLED_TITLE_TEXT, getBeanClass(),
                FormComponentBeanMessages.message("separator.component.enabled.title.text.label", "Show enabled text"),
                FormComponentBeanMessages.html("separator.component.enabled.title.text.description", "If selected, the title text is shown like for an enabled title, otherwise the title text is shown like for a disabled label.")), null));
    }
}
