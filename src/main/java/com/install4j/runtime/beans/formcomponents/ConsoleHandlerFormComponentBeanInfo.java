/*
 * Describes the console handler form component for the bean-info layer. The constructor first
 * passes a localized name, an HTML description, a category string, null and the bean class to the
 * parent. It then registers one script property. That script is declared to return a boolean and
 * to receive two named parameters, so a script written for this component is given exactly those
 * names and types.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class ConsoleHandlerFormComponentBeanInfo extends SystemFormComponentBeanInfo {
    /**
     * Property name handed to ScriptPropertyDescriptor.create together with getBeanClass(); it has
     * to match the script property on ConsoleHandlerFormComponent.
     */
    private static final String PROPERTY_CONSOLE_SCRIPT = "consoleScript";

    public ConsoleHandlerFormComponentBeanInfo() {
        // An empty string sits in the category position here, where the sibling bean infos pass a
        // FormComponentCategories constant.
        super(FormComponentBeanMessages.message("console.handler.form.component.name", "Console handler"),
                FormComponentBeanMessages.html("console.handler.form.component.description",
                        "Allows you to interact with the user in a console installer. All standard form components expose appropriate behavior in console mode, however, there are situations where you need to fine-tune your console installer with additional messages or questions. In GUI or unattended mode, this form component does not have any effect."),
                "",
                null, ConsoleHandlerFormComponent.class);

        // The ScriptParameter entries fix the names "formEnvironment" and "console" the script
        // body receives, and boolean.class is its declared return type, which the description ties
        // to whether the installer is canceled.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_CONSOLE_SCRIPT, getBeanClass(),
                FormComponentBeanMessages.message("console.handler.form.component.console.script.label", "Console script"),
                FormComponentBeanMessages.html("console.handler.form.component.console.script.description", "The script that is executed in console mode. The \"console\" parameter gives you access to the console and many helper methods. The return type is boolean and indicates whether the installer should be canceled or not."),
                boolean.class,
                new ScriptParameter[]{
                        new ScriptParameter("formEnvironment", FormEnvironment.class),
                        new ScriptParameter("console", Console.class)
                }
        ));
    }
}
