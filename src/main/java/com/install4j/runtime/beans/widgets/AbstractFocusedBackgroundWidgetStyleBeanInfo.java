/*
 * Adds a focus background color descriptor after everything the label and background BeanInfo
 * constructors have registered. Subclasses therefore get font, foreground, background and focus
 * background descriptors, registered in that sequence.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public abstract class AbstractFocusedBackgroundWidgetStyleBeanInfo extends AbstractBackgroundWidgetStyleBeanInfo {

    public static final String PROPERTY_FOCUSED_BACKGROUND_COLOR = "focusedBackgroundColor";

    /**
     * The {0} placeholder takes the component name. For example, "combo box" gives "The background
     * color of the combo box when it is focused.", followed by the color and defaults notices.
     */
    public AbstractFocusedBackgroundWidgetStyleBeanInfo(Class<? extends AbstractFocusedBackgroundWidgetStyle> beanClass) {
        super(beanClass);

        String componentName = getComponentName();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_FOCUSED_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("abstract.focused.background.widget.style.focused.background.color.label", "Focus background color"),
                WidgetBeanMessages.buildHtml("abstract.focused.background.widget.style.focused.background.color.description", "The background color of the {0} when it is focused.")
                        .format(componentName)
                        + COLOR_DEFAULT_NOTICE
                        + getDefaultsNotice()
        ));
    }
}
