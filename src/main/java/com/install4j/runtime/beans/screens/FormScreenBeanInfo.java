/*
 * Describes the general-purpose form screen, giving its localized name and description. It passes
 * null for both category and sort key to AbstractFormScreenBeanInfo, together with FormScreen as
 * the bean class.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class FormScreenBeanInfo extends AbstractFormScreenBeanInfo {

    public FormScreenBeanInfo() {
        super(ScreenBeanMessages.message("form.screen.name", "Form"),
                ScreenBeanMessages.html("form.screen.description", "A form to which form components can be added. By default, form components are layouted along the " +
                        "vertical axis, but you can use layout groups for greater flexibility. Form components with user input are bound to installer variables that " +
                        "can by referenced by other elements in the installer, for example by actions."),
                null, null, FormScreen.class);
    }
}
