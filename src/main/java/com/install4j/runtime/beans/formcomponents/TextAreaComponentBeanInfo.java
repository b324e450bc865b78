/*
 * Describes a text area form component whose input is saved to a variable, building on the shared
 * text area base. It adds a line-wrap property and a word-wrap style property through the
 * inherited categoryText. It overrides getTextCategory so the text category uses the text area
 * component's name key.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class TextAreaComponentBeanInfo extends AbstractTextAreaComponentBeanInfo {

    private static final Class<TextAreaComponent> BEAN_CLASS = TextAreaComponent.class;
    private static final String PROPERTY_LINE_WRAP = "lineWrap";
    private static final String PROPERTY_WRAP_WORD_STYLE = "wrapWordStyle";

    public TextAreaComponentBeanInfo() {
        // Only the name, the description and the bean class are passed. Category and width
        // handling is left to the base class.
        super(FormComponentBeanMessages.message("text.area.component.name", "Text area"),
                FormComponentBeanMessages.html("text.area.component.description", "A text area with an optional leading label. The user input is saved to a variable."), BEAN_CLASS);
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_LINE_WRAP, getBeanClass(),
                FormComponentBeanMessages.message("text.area.component.line.wrap.label", "Wrap lines"),
                FormComponentBeanMessages.html("text.area.component.line.wrap.description", "If selected, lines will wrap at the end of the text area. Otherwise, a horizontal scroll bar will be show when needed."))));
        // The wrap-word style only matters when line wrap is on, as its description says. No code
        // here enforces that dependency.
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_WRAP_WORD_STYLE, getBeanClass(),
                FormComponentBeanMessages.message("text.area.component.wrap.word.style.label", "Wrap entire words"),
                FormComponentBeanMessages.html("text.area.component.wrap.word.style.description", "This property is only relevant when lines are wrapped. If set, lines will wrap on word boundaries if possible."))));
    }

    @Override
    @NonLocalized
    protected String getTextCategory() {
        return FormComponentBeanMessages.messageRef("text.area.component.name");
    }
}
