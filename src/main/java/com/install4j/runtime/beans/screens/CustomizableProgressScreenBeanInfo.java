/*
 * Describes a progress-display form template whose default form holds a single progress component.
 * The constructor also sets a default post-activation script that hides the Next and Previous
 * buttons and then calls context.goForward(1, true, true). initializeBean first runs the inherited
 * initialization and then restricts the screen to forward navigation. The bean must therefore be a
 * FormScreen, or the cast throws ClassCastException.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.Bean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class CustomizableProgressScreenBeanInfo extends FormTemplateBeanInfo {

    private static final Class<CustomizableProgressScreen> BEAN_CLASS = CustomizableProgressScreen.class;

    public CustomizableProgressScreenBeanInfo() {
        super(ScreenBeanMessages.message("customizable.progress.screen.name", "Display progress"),
                ScreenBeanMessages.html("customizable.progress.screen.description", "A form that displays a progress bar with a status line capturing the progress information of associated actions. " +
                        "The default post-activation script executes any associated actions immediately when the screen is activated. All displayed messages are configurable."),
                BEAN_CLASS);
        // The script statements run in order. Both navigation buttons are hidden before goForward
        // is called, and the description ties that call to running the associated actions
        // immediately.
        setDefaultPostActivationScript("context.getWizardContext().setControlButtonVisible(ControlButtonType.NEXT, false);\n" +
                "context.getWizardContext().setControlButtonVisible(ControlButtonType.PREVIOUS, false);\n" +
                "context.goForward(1, true, true);");
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(createProgressComponent(config, existingFormComponents));
        return result;
    }

    private BeanConfig2 createProgressComponent(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        // Reuses a progress component from existingFormComponents when one is found. Only
        // statusVisible and initialStatusMessage are exposed on the screen.
        ProgressComponent progressComponent = FormComponentFactory.findOrCreateFormComponent(existingFormComponents, ProgressComponent.class);
        ReferenceConfig result = new ReferenceConfig(config, progressComponent);
        ExternalParametrization parametrization = result.getExternalParametrization();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        parametrization.setExternalParametrizationName("Progress display");
        parametrization.setExternalParametrizationPropertyNames(Arrays.asList("statusVisible", "initialStatusMessage"));
        return result;
    }

    @Override
    public void initializeBean(Bean bean) {
        // Keeps the inherited initialization. isFillVertical is not overridden here, so that
        // initialization leaves scrolling unchanged; the screen is then made visible only when
        // navigating forward.
        super.initializeBean(bean);
        ((FormScreen)bean).setVisibilityForNavigationDirection(VisibilityForNavigationDirection.NEXT_ONLY);
    }
}
