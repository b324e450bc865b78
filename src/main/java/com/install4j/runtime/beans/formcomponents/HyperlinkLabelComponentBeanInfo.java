/*
 * Describes a label that shows a hyperlink to a URL. The constructor registers hyperlink text and
 * URL properties, followed by the shared hyperlink label properties. Validation runs the inherited
 * checks, then requires both properties to be filled in and the URL to pass the common URL check.
 * Its hyperlink text description is package-visible and reused by the action variant of the
 * hyperlink label.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@com.install4j.runtime.beans.BeanInfo
public class HyperlinkLabelComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    /**
     * Package-visible so the action hyperlink bean-info shows the same description for its
     * hyperlink text property.
     */
    @NonLocalized
    static final String HYPERLINK_TEXT_DESCRIPTION = FormComponentBeanMessages.html("hyperlink.label.component.hyperlink.text.description", "The text that is displayed on the hyperlink label.");
    private static final Class<HyperlinkLabelComponent> BEAN_CLASS = HyperlinkLabelComponent.class;
    private static final String PROPERTY_HYPERLINK_TEXT = "hyperlinkText";
    private static final String PROPERTY_URL = "url";

    public HyperlinkLabelComponentBeanInfo() {
        super(FormComponentBeanMessages.message("hyperlink.label.component.name", "Hyperlink URL label"), FormComponentBeanMessages.html("hyperlink.label.component.description", "A label that displays a hyperlink. When the user clicks on the hyperlink, the appropriate action is performed, depending on the protocol of the URL."), FormComponentCategories.ACTION_COMPONENTS, null, BEAN_CLASS);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HYPERLINK_TEXT, getBeanClass(), FormComponentBeanMessages.message("hyperlink.label.component.hyperlink.text.label", "Hyperlink text"), HYPERLINK_TEXT_DESCRIPTION));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_URL, getBeanClass(), FormComponentBeanMessages.message("hyperlink.label.component.url.label", "URL"), FormComponentBeanMessages.html("hyperlink.label.component.url.description", "The URL for the hyperlink. For example <tt>https://www.vendor.example</tt>")));
        addHyperlinkLabelProperties();
    }

    /**
     * Runs after the inherited checks, in a fixed order: the hyperlink text emptiness check, then
     * the URL emptiness check, then the URL format check in BeanInfoUtil.checkUrl.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_HYPERLINK_TEXT, bean);
        checkNotEmpty(PROPERTY_URL, bean);
        BeanInfoUtil.checkUrl(PROPERTY_URL, this, bean);
    }
}
