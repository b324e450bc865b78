/*
 * Describes the installer welcome screen, which uses the Welcome style, and builds its default
 * form. createFormComponentConfigs adds, in order, a welcome-message label, a console handler
 * asking OK/Cancel and a streamlined-installation chooser. It then adds a footer label with extra
 * top spacing, followed by the remaining incoming components. The chooser is taken from the
 * incoming list through findOrCreateFormComponent and then removed from that list, so it appears
 * once. It is exposed for external parametrization of a single property.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.formcomponents.StreamlinedInstallationChooserComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class WelcomeScreenBeanInfo extends SystemFormScreenBeanInfo {
    /**
     * Display name resolved once at class load and passed to the superclass constructor as the
     * screen name.
     */
    @NonLocalized
    public static final String NAME = ScreenBeanMessages.message("welcome.screen.name", "Welcome");

    private static final Class<WelcomeScreen> BEAN_CLASS = WelcomeScreen.class;

    public WelcomeScreenBeanInfo() {
        super(NAME, ScreenBeanMessages.html("welcome.screen.description", "A screen that welcomes the user to the installation of your application. This screen should be placed at the beginning of the installation"), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, null);
        setDefaultStyleName(STYLE_NAME_WELCOME);
    }

    @NotNull
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig installerBeanConfig, List<BeanConfig2> formComponentConfigs) {
        List<BeanConfig2> result = new ArrayList<BeanConfig2>();
        result.add(FormComponentFactory.createFormVariableLabelComponent("welcomeMessage", true, false, installerBeanConfig));
        result.add(createConsoleHandlerComponent(installerBeanConfig));
        // Must run before removeFormComponents below, which strips the chooser from the incoming
        // list; reversing the order would keep findOrCreateFormComponent from finding an existing
        // chooser there.
        result.add(createStreamlinedInstallationChooserComponent(installerBeanConfig, formComponentConfigs));
        final ReferenceConfig footer = FormComponentFactory.createFormVariableLabelComponent("footerMessage", true, false, installerBeanConfig);
        // A top inset of 20 sets the footer label apart from the components above it.
        FormComponentFactory.setTopInset(footer, 20);
        result.add(footer);
        // Drops any chooser from the incoming list so the appended remainder does not repeat the
        // one already placed above.
        FormComponentFactory.removeFormComponents(formComponentConfigs, StreamlinedInstallationChooserComponent.class);
        // The remaining incoming components come after the footer; for null nothing is appended.
        if (formComponentConfigs != null) {
            result.addAll(formComponentConfigs);
        }
        return result;
    }

    private BeanConfig2 createConsoleHandlerComponent(Install4JConfig installerBeanConfig) {
        ConsoleHandlerFormComponent consoleHandlerFormComponent = new ConsoleHandlerFormComponent();
        // The script formats the ConsoleWelcomeLabel message with the application name and returns
        // the result of askOkCancel, called with true as its second argument.
        consoleHandlerFormComponent.setConsoleScript(new ScriptProperty("String message = context.getMessage(\"ConsoleWelcomeLabel\", context.getApplicationName());\n" +
                "return console.askOkCancel(message, true);\n"));
        return new ReferenceConfig(installerBeanConfig, consoleHandlerFormComponent);
    }

    private BeanConfig2 createStreamlinedInstallationChooserComponent(Install4JConfig installerBeanConfig, List<BeanConfig2> formComponentConfigs) {
        StreamlinedInstallationChooserComponent component = FormComponentFactory.findOrCreateFormComponent(formComponentConfigs, StreamlinedInstallationChooserComponent.class);
        ReferenceConfig result = new ReferenceConfig(installerBeanConfig, component);
        // Parametrization is set on the ReferenceConfig wrapper, not on the component: it is
        // enabled in INCLUDE mode under the given name, with streamlinedInstallationStrategy as
        // the only listed property.
        ExternalParametrization externalParametrization = result.getExternalParametrization();
        externalParametrization.setUseExternalParametrization(true);
        externalParametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        externalParametrization.setExternalParametrizationName("Streamlined installation chooser");
        externalParametrization.setExternalParametrizationPropertyNames(Collections.singletonList("streamlinedInstallationStrategy"));
        return result;
    }
}
