/*
 * Describes a ProgressBarWidgetStyle directly on WidgetStyleBeanInfo. It therefore has none of the
 * font, foreground or background descriptors of the label chain, only a bar color and a height.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ProgressBarWidgetStyleBeanInfo extends WidgetStyleBeanInfo {

    public static final String PROPERTY_COLOR = "color";
    public static final String PROPERTY_HEIGHT = "height";

    public ProgressBarWidgetStyleBeanInfo() {
        super(ProgressBarWidgetStyle.class);
        // The color description gets COLOR_DEFAULT_NOTICE, while the height, given in pixels, gets
        // no notice.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("progress.bar.widget.style.color.label", "Color"),
                WidgetBeanMessages.html("progress.bar.widget.style.color.description", "The color of the progress bar.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_HEIGHT,
                getBeanClass(),
                WidgetBeanMessages.message("progress.bar.widget.style.height.label", "Height"),
                WidgetBeanMessages.html("progress.bar.widget.style.height.description", "The height of the progress bar in pixels.")
        ));
    }

    /**
     * Returns "progress bar" by default. The two descriptions above are fixed text and do not
     * include it.
     */
    @Override
    @NotNull
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("progress.bar.widget.style.component.name", "progress bar");
    }
}
