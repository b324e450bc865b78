/*
 * Describes a TextComponentWidgetStyle with the focus background chain plus insets and a
 * background for non-editable components. It keeps the inherited getComponentName, so the
 * inherited descriptions use whatever name that returns.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class TextComponentWidgetStyleBeanInfo extends AbstractFocusedBackgroundWidgetStyleBeanInfo {

    public static final String PROPERTY_NON_EDITABLE_BACKGROUND_COLOR = "nonEditableBackgroundColor";

    public TextComponentWidgetStyleBeanInfo() {
        super(TextComponentWidgetStyle.class);
        // Insets are registered right after the focus background descriptor and before the
        // non-editable color.
        addInsetsProperty();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_NON_EDITABLE_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("text.component.widget.style.non.editable.background.color.label", "Non-editable background color"),
                WidgetBeanMessages.html("text.component.widget.style.non.editable.background.color.description", "The background color of the text component when it is set to be non-editable (but still enabled).")
                        + COLOR_DEFAULT_NOTICE
        ));
    }
}
