/*
 * Describes a hyperlink label whose click runs an action script. The constructor adds a hyperlink
 * text property, then the shared hyperlink label and action properties. Validation additionally
 * rejects empty hyperlink text.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

@com.install4j.runtime.beans.BeanInfo
public class HyperlinkActionLabelComponentBeanInfo extends ActionComponentBeanInfo {
    private static final Class<HyperlinkActionLabelComponent> BEAN_CLASS = HyperlinkActionLabelComponent.class;
    private static final String PROPERTY_HYPERLINK_TEXT = "hyperlinkText";

    public HyperlinkActionLabelComponentBeanInfo() {
        super(FormComponentBeanMessages.message("hyperlink.action.label.component.name", "Hyperlink action label"), FormComponentBeanMessages.html("hyperlink.action.label.component.description", "A label that displays a hyperlink. When the user clicks on the hyperlink, an action script is executed"), FormComponentCategories.ACTION_COMPONENTS, null, BEAN_CLASS);
        // Reuses the label key and description of the URL hyperlink label, so both components show
        // the same wording for this property.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HYPERLINK_TEXT, getBeanClass(), FormComponentBeanMessages.messageRef("hyperlink.label.component.hyperlink.text.label"), HyperlinkLabelComponentBeanInfo.HYPERLINK_TEXT_DESCRIPTION));
        addHyperlinkLabelProperties();
        addActionProperties();
    }

    /**
     * Returns the descriptor unchanged, so properties routed through mainCategory get no category
     * from this class.
     */
    @Override
    protected Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_HYPERLINK_TEXT, bean);
    }
}
