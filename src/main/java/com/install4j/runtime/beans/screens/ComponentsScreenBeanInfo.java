/*
 * Describes the installation components screen and builds its default form. The form is a
 * localized label, then a component selector, then the remaining existing components. An existing
 * selector is reused rather than duplicated, and it is set up to fill vertically and to expose its
 * selection-changed script through external parametrization.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.ComponentSelectorComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ComponentsScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<ComponentsScreen> BEAN_CLASS = ComponentsScreen.class;

    public ComponentsScreenBeanInfo() {
        super(ScreenBeanMessages.message("components.screen.name", "Installation components"),
                ScreenBeanMessages.html("components.screen.description", "A screen that displays all installation components " +
                        "and asks the user which components should be installed. " +
                        "This screen will not be shown if no installation components are defined."),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, null);
        onlyIfNotStreamlined();
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingConfigs) {
        List<BeanConfig2> components = new ArrayList<>();

        components.add(FormComponentFactory.createI8nLabelComponent(".SelectComponentsLabel2", true, false, config));
        // The selector is found or created before removal, because the lookup searches
        // existingConfigs.
        components.add(createComponentsSelectorComponent(config, existingConfigs));

        // Removes selector entries from the existing list so the reused selector appears only
        // once, in second position.
        FormComponentFactory.removeFormComponents(existingConfigs, ComponentSelectorComponent.class);

        if (existingConfigs != null) {
            components.addAll(existingConfigs);
        }
        return components;
    }

    private BeanConfig2 createComponentsSelectorComponent(Install4JConfig config, List<BeanConfig2> existingConfigs) {
        // Reuses a selector from the existing configs when one is found, otherwise creates one.
        ComponentSelectorComponent selectorComponent = FormComponentFactory.findOrCreateFormComponent(existingConfigs, ComponentSelectorComponent.class);
        selectorComponent.setFillVertical(true);
        // The selector is wrapped in a reference config, and only that wrapper is added to the
        // form.
        ReferenceConfig referenceConfig = new ReferenceConfig(config, selectorComponent);
        ExternalParametrization externalParametrization = referenceConfig.getExternalParametrization();
        externalParametrization.setUseExternalParametrization(true);
        // INCLUDE mode with a single-entry name list exposes only the selectionChangedScript
        // property under the name "Installation Components".
        externalParametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        externalParametrization.setExternalParametrizationName("Installation Components");
        externalParametrization.setExternalParametrizationPropertyNames(Collections.singletonList("selectionChangedScript"));
        return referenceConfig;
    }

}
