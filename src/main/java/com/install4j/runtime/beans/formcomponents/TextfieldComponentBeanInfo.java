/*
 * Describes the plain text field form component. On top of the inherited text-component
 * descriptors it adds widget style properties, a columns setting grouped under the text category
 * and an Enter-key option grouped under user input. A protected constructor lets subclasses reuse
 * all of these descriptors for their own TextfieldComponent subtypes.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@com.install4j.runtime.beans.BeanInfo
public class TextfieldComponentBeanInfo extends TextComponentBeanInfo {

    /**
     * Public and computed once when the class is initialized, then passed to
     * addWidgetStyleProperties below.
     */
    public static final String TEXT_FIELD_STYLE_NAME = FormComponentBeanMessages.message("textfield.component.widget.style.label", "Text component style");
    private static final Class<TextfieldComponent> BEAN_CLASS = TextfieldComponent.class;

    private static final String PROPERTY_COLUMNS = "columns";
    private static final String PROPERTY_ENTER_GOES_TO_NEXT_SCREEN = "enterGoesToNextScreen";

    @com.install4j.runtime.beans.BeanInfo
    public TextfieldComponentBeanInfo() {
        // A null preferred width is passed on to the superclass.
        this(FormComponentBeanMessages.message("textfield.component.name", "Text field"), FormComponentBeanMessages.html("textfield.component.description", "A text field with an optional leading label. The user input is saved to a variable."), null, BEAN_CLASS);
    }

    protected TextfieldComponentBeanInfo(String name, @NonLocalized String description, Integer preferredWidthInDialogUnits, Class<? extends TextfieldComponent> beanClass) {
        // The superclass constructor registers the shared text descriptors first, and the
        // descriptors below are appended after them.
        super(name, description, preferredWidthInDialogUnits, beanClass);
        BeanInfoUtil.addWidgetStyleProperties(this, TEXT_FIELD_STYLE_NAME, getTextCategory());

        // categoryText places the columns setting in the same category as the inherited text
        // descriptors.
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_COLUMNS, getBeanClass(), FormComponentBeanMessages.message("textfield.component.columns.label", "Text field columns"),
                FormComponentBeanMessages.html("textfield.component.columns.description",
                        "The width of the text field, expressed as a multiple of the width of the character 'm'. If zero, the text field will fill the entire horizontal space."))));
        // This one goes through categoryUserInput instead, so it is grouped apart from the text
        // settings.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_ENTER_GOES_TO_NEXT_SCREEN, getBeanClass(), FormComponentBeanMessages.message("textfield.component.enter.goes.to.next.screen.label", "Enter goes to next screen"),
                FormComponentBeanMessages.html("textfield.component.enter.goes.to.next.screen.description", "If selected, hitting the <tt>ENTER</tt> key while the text field is focused, will go to the next screen, just as if the user had clicked on the \"Next\" button."))));
    }

    /**
     * Returns a message reference built from the same key as the component name rather than a
     * resolved message. It reads no instance state, which matters because the superclass
     * constructor calls it before this class's fields exist.
     */
    @NonLocalized
    @Override
    protected String getTextCategory() {
        return FormComponentBeanMessages.messageRef("textfield.component.name");
    }
}
