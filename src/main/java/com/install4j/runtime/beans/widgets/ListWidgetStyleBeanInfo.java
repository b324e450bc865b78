/*
 * Describes a ListWidgetStyle with the inherited font, foreground and background descriptors plus
 * four colors for selected items, active and inactive. It turns off the disabled background
 * descriptor by overriding hasDisabledBackgroundColor, which the background superclass checks in
 * its constructor. The disabled foreground descriptor is still registered.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ListWidgetStyleBeanInfo extends AbstractBackgroundWidgetStyleBeanInfo {

    public ListWidgetStyleBeanInfo() {
        super(ListWidgetStyle.class);
        // Each selection description is fixed text plus COLOR_DEFAULT_NOTICE. The inactive pair
        // describes selected items while the list is not focused.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                "selectionBackgroundColor",
                getBeanClass(),
                WidgetBeanMessages.message("list.widget.style.selection.background.color.label", "Selection background color"),
                WidgetBeanMessages.html("list.widget.style.selection.background.color.description", "The background color of selected list items.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                "selectionForegroundColor",
                getBeanClass(),
                WidgetBeanMessages.message("list.widget.style.selection.foreground.color.label", "Selection foreground color"),
                WidgetBeanMessages.html("list.widget.style.selection.foreground.color.description", "The foreground color of selected list items.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                "selectionInactiveBackgroundColor",
                getBeanClass(),
                WidgetBeanMessages.message("list.widget.style.selection.inactive.background.color.label", "Inactive selection background color"),
                WidgetBeanMessages.html("list.widget.style.selection.inactive.background.color.description", "The background color of selected list items when the list is not focused.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                "selectionInactiveForegroundColor",
                getBeanClass(),
                WidgetBeanMessages.message("list.widget.style.selection.inactive.foreground.color.label", "Inactive selection foreground color"),
                WidgetBeanMessages.html("list.widget.style.selection.inactive.foreground.color.description", "The foreground color of selected list items when the list is not focused")
                        + COLOR_DEFAULT_NOTICE
        ));
    }

    /**
     * Returning false makes AbstractBackgroundWidgetStyleBeanInfo skip the disabledBackgroundColor
     * descriptor. The value is read during super construction, so it must stay a constant and not
     * depend on fields of this class.
     */
    @Override
    protected boolean hasDisabledBackgroundColor() {
        return false;
    }

    /**
     * The default "list" fills the inherited descriptions, for example "The foreground color of
     * the list when the list is disabled."
     */
    @Override
    @NotNull
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("list.widget.style.component.name", "list");
    }
}
