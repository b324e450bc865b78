package com.install4j.config.application;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;
import com.install4j.runtime.beans.formcomponents.MultilineHtmlLabelComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented by the BeanInfo of a form screen or form template: it builds the form components of
 * a new screen. The static helpers build the usual components of such forms.
 */
public interface FormComponentFactory {

    /**
     * The form component configs of the screen, built from the given existing ones, whose beans
     * may be reused.
     */
    @NotNull
    List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingConfigs);

    /**
     * The form component of the given class from the first matching config in the list, or a new
     * form component of that class.
     */
    static <T extends FormComponent> T findOrCreateFormComponent(List<BeanConfig2> configs, Class<T> componentClass) {
        if (configs != null) {
            for (BeanConfig2 config : configs) {
                if (config instanceof ReferenceConfig && config.getBeanClassName().equals(componentClass.getName())) {
                    return componentClass.cast(config.getOrInstantiateBean());
                }
            }
        }
        try {
            return componentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create form component " + componentClass.getName(), e);
        }
    }

    /**
     * Removes the configs of form components of the given class from the list.
     */
    static void removeFormComponents(List<BeanConfig2> configs, Class<? extends FormComponent> componentClass) {
        if (configs == null) {
            return;
        }
        for (Iterator<BeanConfig2> iterator = configs.iterator(); iterator.hasNext(); ) {
            BeanConfig2 config = iterator.next();
            if (config instanceof ReferenceConfig && config.getBeanClassName().equals(componentClass.getName())) {
                iterator.remove();
            }
        }
    }

    static ReferenceConfig setTopInset(ReferenceConfig config, int inset) {
        config.setInsetTop(inset);
        return config;
    }

    static ReferenceConfig setBottomInset(ReferenceConfig config, int inset) {
        config.setInsetBottom(inset);
        return config;
    }

    /**
     * A label that shows the value of a form variable of the screen, for example
     * "${form:welcomeMessage}". It shows HTML if asked; a plain label is hidden when its text is
     * blank if asked.
     */
    static ReferenceConfig createFormVariableLabelComponent(String variableName, boolean hideIfBlank, boolean html, Install4JConfig config) {
        return createLabelComponent("${form:" + variableName + "}", hideIfBlank, html, config);
    }

    /**
     * A label that shows a message of the installer's message bundle.
     */
    static ReferenceConfig createI8nLabelComponent(String key, boolean hideIfBlank, boolean html, Install4JConfig config) {
        return createLabelComponent(ActionConfigUtil.getI8nMessage(key), hideIfBlank, html, config);
    }

    private static ReferenceConfig createLabelComponent(String text, boolean hideIfBlank, boolean html, Install4JConfig config) {
        if (html) {
            MultilineHtmlLabelComponent label = new MultilineHtmlLabelComponent();
            label.setLabelHtml(text);
            return new ReferenceConfig(config, label);
        } else {
            MultilineLabelComponent label = new MultilineLabelComponent();
            label.setLabelText(text);
            label.setHideIfBlank(hideIfBlank);
            return new ReferenceConfig(config, label);
        }
    }

    /**
     * The header label of a form template, with its text exported as a property of the screen.
     * An existing multi-line label is reused.
     */
    static ReferenceConfig createExportedHeaderLabelComponent(Install4JConfig config, List<BeanConfig2> existingConfigs) {
        MultilineLabelComponent label = findOrCreateFormComponent(existingConfigs, MultilineLabelComponent.class);
        ReferenceConfig result = new ReferenceConfig(config, label);
        export(result, "Header", "labelText");
        return result;
    }

    /**
     * An HTML display of a form template, with its text exported as properties of the screen. An
     * existing HTML display is reused.
     */
    static ReferenceConfig createExportedHtmlDisplayComponent(Install4JConfig config, List<BeanConfig2> existingConfigs) {
        HtmlDisplayFormComponent display = findOrCreateFormComponent(existingConfigs, HtmlDisplayFormComponent.class);
        display.setFillVertical(true);
        ReferenceConfig result = new ReferenceConfig(config, display);
        export(result, "Information", "textSource", "displayedText", "displayedTextFile");
        return result;
    }

    /**
     * A console handler that waits for the user to press Enter, so console mode pauses on the
     * screen.
     */
    static ReferenceConfig createWaitForEnterConsoleHandlerComponent(Install4JConfig config) {
        ConsoleHandlerFormComponent handler = new ConsoleHandlerFormComponent();
        handler.setConsoleScript(new ScriptProperty("console.waitForEnter();\nreturn true;\n"));
        return new ReferenceConfig(config, handler);
    }

    private static void export(ReferenceConfig config, String name, String... propertyNames) {
        ExternalParametrization parametrization = config.getExternalParametrization();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        parametrization.setExternalParametrizationName(name);
        parametrization.setExternalParametrizationPropertyNames(Arrays.asList(propertyNames));
    }
}
