/*
 * Describes a SliderWidgetStyle with the inherited font and foreground descriptors, named
 * "slider", plus colors for the ticks and the track.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class SliderWidgetStyleBeanInfo extends AbstractLabelWidgetStyleBeanInfo {

    public static final String PROPERTY_TICK_COLOR = "tickColor";
    public static final String PROPERTY_TRACK_COLOR = "trackColor";

    public SliderWidgetStyleBeanInfo() {
        super(SliderWidgetStyle.class);
        // The tick and track descriptions are fixed text with COLOR_DEFAULT_NOTICE and no defaults
        // notice. They are registered after the inherited foreground descriptors.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TICK_COLOR, getBeanClass(),
                        WidgetBeanMessages.message("slider.widget.style.tick.color.label", "Slider tick color"),
                        WidgetBeanMessages.html("slider.widget.style.tick.color.description", "The color of the ticks on the slider axis.")
                        + COLOR_DEFAULT_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TRACK_COLOR, getBeanClass(),
                WidgetBeanMessages.message("slider.widget.style.track.color.label", "Slider track color"),
                WidgetBeanMessages.html("slider.widget.style.track.color.description", "The color of the track along which the thumb of the slider moves.")
                        + COLOR_DEFAULT_NOTICE));
    }

    /**
     * With the default text, the inherited foreground descriptions use this name, for example "The
     * foreground color of the slider when the slider is disabled."
     */
    @Override
    @NotNull
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("slider.widget.style.component.name", "slider");
    }
}
