/*
 * Bean info for WindowWidgetStyle. It adds a single background colour property whose description
 * ends with the inherited COLOR_DEFAULT_NOTICE. It overrides getComponentName with "window", so
 * any inherited text built from the component name refers to the window. It does not call
 * addInsetsProperty.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class WindowWidgetStyleBeanInfo extends WidgetStyleBeanInfo {
    public static final String PROPERTY_BACKGROUND_COLOR = "backgroundColor";

    public WindowWidgetStyleBeanInfo() {
        super(WindowWidgetStyle.class);

        // The description is plain HTML from html() with the notice string concatenated after it,
        // so the notice's leading space separates the two sentences.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        PROPERTY_BACKGROUND_COLOR,
                        getBeanClass(),
                        WidgetBeanMessages.message("window.widget.style.background.color.label", "Background color"),
                        WidgetBeanMessages.html("window.widget.style.background.color.description", "The background color of the window.") + COLOR_DEFAULT_NOTICE
                )
        );
    }

    @Override
    protected @NotNull @NonLocalized String getComponentName() {
        return WidgetBeanMessages.message("window.widget.style.component.name", "window");
    }
}
