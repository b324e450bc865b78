/*
 * Builds the bean metadata for a multi-line label form component. The constructor passes the name,
 * description, labels-and-spacers category and bean class to the superclass. It then adds the
 * label-text and hide-if-blank descriptors, the common properties and the make-text-selectable
 * property, in that order. isLabelTextRequired then relaxes the inherited label-text requirement
 * for beans that have hide-if-blank set.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class MultilineLabelComponentBeanInfo extends AbstractMultilineLabelComponentBeanInfo {

    private static final Class<MultilineLabelComponent> BEAN_CLASS = MultilineLabelComponent.class;

    private static final String PROPERTY_LABEL_TEXT = "labelText";

    public static final String PROPERTY_HIDE_IF_BLANK = "hideIfBlank";

    /**
     * One message reference serves as the label-text display name and is also formatted into the
     * hide-if-blank description, so both show the same property name.
     */
    @NonLocalized
    private static final String LABEL_TEXT_NAME = FormComponentBeanMessages.messageRef("abstract.label.component.label.text.label");

    public MultilineLabelComponentBeanInfo() {
        super(FormComponentBeanMessages.message("multiline.label.component.name", "Multi-line label"),
                FormComponentBeanMessages.html("multiline.label.component.description", "A multi-line label that wraps text as needed."),
                FormComponentCategories.LABELS_AND_SPACERS, null, BEAN_CLASS);

        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_LABEL_TEXT, getBeanClass(),
                LABEL_TEXT_NAME, FormComponentBeanMessages.html("multiline.label.component.label.text.description", "The text of the label."),
                "multiline")));
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(PROPERTY_HIDE_IF_BLANK, getBeanClass(), FormComponentBeanMessages.message("multiline.label.component.hide.if.blank.label", "Hide if text is blank"),
                FormComponentBeanMessages.buildHtml("multiline.label.component.hide.if.blank.description", "If the text is blank, hide the form component when the form is activated. In that case you can also leave the \"{0,comment:label text property name}\" property empty.")
                        .format(LABEL_TEXT_NAME), "multiline")));

        addCommonProperties();

        FormComponentUtil.addIsMakeTextSelectableProperty(this);
    }

    @Override
    protected boolean isLabelTextRequired(Bean bean) {
        // Text is required only when the superclass requires it and hide-if-blank is off:
        // superclass true with hideIfBlank true gives false. The cast assumes every bean passed
        // here is a MultilineLabelComponent.
        return super.isLabelTextRequired(bean) && !((MultilineLabelComponent) bean).isHideIfBlank();
    }
}
