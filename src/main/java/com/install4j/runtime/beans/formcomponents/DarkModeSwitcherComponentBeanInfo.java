/*
 * Registers the dark mode switcher as an action component with a single property for showing the
 * button as an icon only. The constructor hands the name, description, category and bean class to
 * the parent first, and only then adds the property descriptor against getBeanClass().
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class DarkModeSwitcherComponentBeanInfo extends SystemFormComponentBeanInfo {
    /**
     * Name given to the descriptor on DarkModeSwitcherComponent, so it has to stay in step with
     * that class's property.
     */
    private static final String PROPERTY_ICON_ONLY = "iconOnly";

    public DarkModeSwitcherComponentBeanInfo() {
        super(FormComponentBeanMessages.message("dark.mode.switcher.component.name", "Dark mode switcher"),
                FormComponentBeanMessages.html("dark.mode.switcher.component.description",
                        "A button that switches between dark and light mode. If the current look and feel does not support switching between dark and light mode, the button is invisible."),
                FormComponentCategories.ACTION_COMPONENTS,
                null, DarkModeSwitcherComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ICON_ONLY, getBeanClass(),
                FormComponentBeanMessages.message("dark.mode.switcher.component.icon.only.label", "Only show an icon"),
                FormComponentBeanMessages.html("dark.mode.switcher.component.icon.only.description", "Only show an icon and no text on the button. If selected, the button will have a flat appearance without any border.")));
    }
}
