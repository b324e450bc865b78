/*
 * Describes a ToggleButtonWidgetStyle with only the inherited font and foreground descriptors,
 * whose placeholders get "toggle button" by default through getComponentName.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ToggleButtonWidgetStyleBeanInfo extends AbstractLabelWidgetStyleBeanInfo {

    public ToggleButtonWidgetStyleBeanInfo() {
        super(ToggleButtonWidgetStyle.class);
    }

    @NotNull
    @Override
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("toggle.button.widget.style.component.name", "toggle button");
    }
}
