/*
 * Adapts the text field bean metadata for a password field. The constructor hands the name,
 * description and bean class to TextfieldComponentBeanInfo. It then adds two text-category
 * descriptors: one writes an encoded password to the response file, the other shows an icon that
 * toggles visibility. getTextCategory is overridden to return a reference to the same message key
 * used for the component name.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class PasswordComponentBeanInfo extends TextfieldComponentBeanInfo {

    private static final Class<PasswordComponent> BEAN_CLASS = PasswordComponent.class;

    /**
     * Property names passed with the bean class to create, so they must match properties of
     * PasswordComponent.
     */
    private static final String PROPERTY_WRITE_TO_RESPONSE_FILE = "writeToResponseFile";
    private static final String PROPERTY_EYE_VISIBLE = "eyeVisible";

    public PasswordComponentBeanInfo() {
        super(FormComponentBeanMessages.message("password.component.name", "Password field"),
                FormComponentBeanMessages.html("password.component.description", "A password text field with an optional leading label. The user input is displayed with '*' characters. The user input is saved to a variable."),
                null, BEAN_CLASS);

        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_WRITE_TO_RESPONSE_FILE, getBeanClass(),
                FormComponentBeanMessages.message("password.component.write.to.response.file.label", "Write encoded value to response file"),
                FormComponentBeanMessages.html("password.component.write.to.response.file.description", "Write an encoded value of the entered password to the response file. Note that the encoding only prevents casual observation of the password. Do not enable if you require strict security for the password."))));

        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_EYE_VISIBLE, getBeanClass(),
                FormComponentBeanMessages.message("password.component.eye.visible.label", "Show icon to toggle password visibility"),
                FormComponentBeanMessages.html("password.component.eye.visible.description", "If selected, an icon will be shown inside the text field to toggle the visibility of the password."))));
    }

    @Override
    @NonLocalized
    protected String getTextCategory() {
        // Reusing the component-name key means the category text and the component name always
        // come from one message.
        return FormComponentBeanMessages.messageRef("password.component.name");
    }
}
