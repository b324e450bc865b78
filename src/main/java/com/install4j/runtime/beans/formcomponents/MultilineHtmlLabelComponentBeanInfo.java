/*
 * Describes a multi-line label that renders simple HTML. It has one required HTML property, a
 * text-selectable option and a filtered set of widget-style properties, all under the label
 * category. filterWidgetStyleProperty decides which style properties from addWidgetStyleProperties
 * are kept. validateBean checks only that labelHtml is non-empty.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * BeanInfo class = property editor for MultilineHtmlLabelComponent.
 *
 * @see MultilineHtmlLabelComponent
 */
@BeanInfo
public class MultilineHtmlLabelComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {
    private final static Class<MultilineHtmlLabelComponent> BEAN_CLASS = MultilineHtmlLabelComponent.class;

    private static final String PROPERTY_LABEL_HTML = "labelHtml";

    public MultilineHtmlLabelComponentBeanInfo() {
        super(FormComponentBeanMessages.message("multiline.html.label.component.name", "Multi-line HTML label"),
                FormComponentBeanMessages.html("multiline.html.label.component.description",
                        "A multi-line label that wraps text as needed and displays simple HTML. In particular, you can include HTML links that open a browser."),
                FormComponentCategories.LABELS_AND_SPACERS,
                null,
                BEAN_CLASS);

        // Per the description, the value should begin with <html>, or the preview shows plain
        // text. Link URLs should use http, https or file schemes.
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_LABEL_HTML, getBeanClass(),
                FormComponentBeanMessages.message("multiline.html.label.component.label.html.label", "HTML"),
                FormComponentBeanMessages.html("multiline.html.label.component.label.html.description", "The HTML for the label. The value should start with " +
                        "&lt;html&gt;, otherwise the plain text will be displayed in the preview. You can include HTML links that open a browser when clicked by the user. URLs in &lt;a href=\"...\"&gt; links should start with " +
                        "<tt>http://</tt>, <tt>https://</tt> or <tt>file://</tt>."), "html")));
        FormComponentUtil.addIsMakeTextSelectableProperty(this);
        // Passes filterWidgetStyleProperty as the filter for the style properties registered here
        // in the label category.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("multiline.html.label.component.widget.style.label", "Widget style"), FormComponentUtil.CATEGORY_LABEL, this::filterWidgetStyleProperty);
    }

    /**
     * Returns false for iconTextGap and disabledForegroundColor and true for any other name, so
     * only those two are left out.
     */
    private boolean filterWidgetStyleProperty(String property) {
        return !property.equals("iconTextGap") && !property.equals("disabledForegroundColor");
    }

    /**
     * Calls no superclass validation. The only rule enforced is a non-empty labelHtml.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_LABEL_HTML, bean);
    }

    /**
     * Private helper that sets FormComponentUtil.CATEGORY_LABEL on the descriptor it is given and
     * returns that same descriptor.
     */
    private Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(FormComponentUtil.CATEGORY_LABEL);
        return descriptor;
    }

}
