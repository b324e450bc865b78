/*
 * Describes a LabelWidgetStyle with the inherited font and foreground colors plus the gap between
 * icon and text.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class LabelWidgetStyleBeanInfo extends AbstractLabelWidgetStyleBeanInfo {

    public static final String PROPERTY_ICON_TEXT_GAP = "iconTextGap";

    public LabelWidgetStyleBeanInfo() {
        super(LabelWidgetStyle.class);
        // The gap is given in pixels and, since it is not a color, gets neither
        // COLOR_DEFAULT_NOTICE nor a defaults notice.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_ICON_TEXT_GAP,
                getBeanClass(),
                WidgetBeanMessages.message("label.widget.style.icon.text.gap.label", "Icon-text gap"),
                WidgetBeanMessages.html("label.widget.style.icon.text.gap.description", "The gap between the label icon and the label text in pixels.")
        ));
    }

    /**
     * Fills the inherited placeholders with "label" by default, for example "The foreground color
     * of the label."
     */
    @Override
    @NotNull
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("label.widget.style.component.name", "label");
    }
}
