/*
 * Describes a key value pair label. The inherited leading label acts as the key, and a second
 * label with its own text, icon and widget style properties acts as the value. Key properties are
 * grouped under the "Key" category prefix and value properties under "Value". Validation rejects a
 * value label that has neither text nor an icon.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;

@com.install4j.runtime.beans.BeanInfo
public class KeyValuePairComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    /**
     * Value label property names, passed to addLabelProperties in this order: text, icon file,
     * widget style id, widget style.
     */
    private static final String PROPERTY_VALUE_LABEL_TEXT = "valueLabelText";
    private static final String PROPERTY_VALUE_LABEL_ICON_FILE = "valueLabelIconFile";
    private static final String PROPERTY_VALUE_LABEL_WIDGET_STYLE_ID = "valueLabelWidgetStyleId";
    private static final String PROPERTY_VALUE_LABEL_WIDGET_STYLE = "valueLabelWidgetStyle";
    private static final Class<KeyValuePairComponent> BEAN_CLASS = KeyValuePairComponent.class;
    @NonLocalized
    private static final String VALUE_CATEGORY_PREFIX = FormComponentBeanMessages.message("key.value.pair.component.value.category.prefix", "Value");

    public KeyValuePairComponentBeanInfo() {
        super(FormComponentBeanMessages.message("key.value.pair.component.name", "Key value pair label"),
                FormComponentBeanMessages.html("key.value.pair.component.description", "A pair of labels. The first ('key') label aligns with other leading labels on the form, the second ('value') label consumes the remaining horizontal space,"), FormComponentCategories.LABELS_AND_SPACERS, null, BEAN_CLASS);
        addLabelProperties(VALUE_CATEGORY_PREFIX, PROPERTY_VALUE_LABEL_TEXT, PROPERTY_VALUE_LABEL_ICON_FILE, PROPERTY_VALUE_LABEL_WIDGET_STYLE_ID, PROPERTY_VALUE_LABEL_WIDGET_STYLE);
        addValueLabelProperties(VALUE_CATEGORY_PREFIX);
    }

    /**
     * Replaces the category prefix of the inherited label properties, so they appear as the key
     * side of the pair.
     */
    @NonLocalized
    @Override
    protected String getLabelCategoryPrefix() {
        return FormComponentBeanMessages.message("key.value.pair.component.key.category.prefix", "Key");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // Fails only when both text and icon are empty, since either one alone is enough. The
        // error is reported against the text property.
        if (isEmpty(PROPERTY_VALUE_LABEL_TEXT, bean) && isEmpty(PROPERTY_VALUE_LABEL_ICON_FILE, bean)) {
            throw new BeanValidationException(FormComponentBeanMessages.messageRef("label.component.text.and.icon.empty.message"), PROPERTY_VALUE_LABEL_TEXT);
        }
    }
}
