/*
 * Describes the uninstall welcome screen, styled as a banner, and builds its form. The form
 * consists of a welcome-message label and a console handler that asks the user to confirm
 * uninstalling. createFormComponentConfigs does not read its incoming list, so unlike the success
 * screen it carries no existing components over.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class UninstallWelcomeScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<UninstallWelcomeScreen> BEAN_CLASS = UninstallWelcomeScreen.class;

    public UninstallWelcomeScreenBeanInfo() {
        super(ScreenBeanMessages.message("uninstall.welcome.screen.name", "Uninstall Welcome"), ScreenBeanMessages.html("uninstall.welcome.screen.description", "A screen that welcomes the user to the uninstallation of your application. This screen should be placed at the beginning of the uninstallation."), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, null);
        setDefaultStyleName(STYLE_NAME_BANNER);
    }

    @NotNull
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig installerBeanConfig, List<BeanConfig2> formComponentConfigs) {
        List<BeanConfig2> result = new ArrayList<BeanConfig2>();
        result.add(FormComponentFactory.createFormVariableLabelComponent("welcomeMessage", true, true, installerBeanConfig));
        result.add(createConsoleHandlerComponent(installerBeanConfig));
        return result;
    }

    /**
     * The console script formats the ConfirmUninstall message with the application name and
     * returns the result of askYesNo, called with true as its second argument; ReferenceConfig
     * binds the new component to the given config.
     */
    private BeanConfig2 createConsoleHandlerComponent(Install4JConfig installerBeanConfig) {
        ConsoleHandlerFormComponent consoleHandlerFormComponent = new ConsoleHandlerFormComponent();
        consoleHandlerFormComponent.setConsoleScript(new ScriptProperty("String message = context.getMessage(\"ConfirmUninstall\", context.getApplicationName());\n" +
                "return console.askYesNo(message, true);\n"));
        return new ReferenceConfig(installerBeanConfig, consoleHandlerFormComponent);
    }

}
