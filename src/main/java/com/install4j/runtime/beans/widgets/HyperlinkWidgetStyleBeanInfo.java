/*
 * Describes a HyperlinkWidgetStyle with the inherited font and foreground descriptors plus a
 * pressed link color.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class HyperlinkWidgetStyleBeanInfo extends AbstractLabelWidgetStyleBeanInfo {

    public static final String PROPERTY_PRESSED_COLOR = "pressedColor";

    public HyperlinkWidgetStyleBeanInfo() {
        super(HyperlinkWidgetStyle.class);
        // According to its description, pressed covers both a click and activation with the space
        // key. The text is fixed and gets COLOR_DEFAULT_NOTICE only.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_PRESSED_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("hyperlink.widget.style.pressed.color.label", "Pressed link color"),
                WidgetBeanMessages.html("hyperlink.widget.style.pressed.color.description", "The color of the hyperlink text when the user clicks the hyperlink or activates it with the space key.")
                        + COLOR_DEFAULT_NOTICE
        ));
    }

    /**
     * With the default text, the inherited foreground description becomes "The foreground color of
     * the hyperlink."
     */
    @NotNull
    @Override
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("hyperlink.widget.style.component.name", "hyperlink");
    }
}
