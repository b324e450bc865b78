/*
 * Adds a focus foreground color descriptor on top of the focus background chain, and
 * ButtonWidgetStyleBeanInfo builds on it.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public abstract class AbstractFocusedColorsWidgetStyleBeanInfo extends AbstractFocusedBackgroundWidgetStyleBeanInfo {

    public static final String PROPERTY_FOCUSED_FOREGROUND_COLOR = "focusedForegroundColor";

    public AbstractFocusedColorsWidgetStyleBeanInfo(Class<? extends AbstractFocusedBackgroundWidgetStyle> beanClass) {
        super(beanClass);
        // Unlike the inherited color descriptions, this one is fixed text built with html rather
        // than buildHtml. It takes no component name and appends only COLOR_DEFAULT_NOTICE, not
        // getDefaultsNotice.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_FOCUSED_FOREGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("abstract.focused.colors.widget.style.focused.foreground.color.label", "Focus foreground color"),
                WidgetBeanMessages.html("abstract.focused.colors.widget.style.focused.foreground.color.description", "The foreground color of the button when it is focused.")
                        + COLOR_DEFAULT_NOTICE
        ));
    }
}
