/*
 * Describes vertical layout groups, whose form components are stacked along the vertical axis. The
 * class inherits every layout group property and adds a make-same-width option in the layout
 * category.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.AppUi;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.common.BeanIconHolder;

public class VerticalFormComponentGroupBeanInfo extends LayoutManagerGroupBeanInfo {
    /**
     * The loaded icon is recolored with the inherited layout marker color before being stored.
     */
    public final static BeanIconHolder ICON = AppUi.loadBeanIconHolder("layout_vertical.svg")
            .changeMarkerColor(COLOR_LAYOUT_MARKER);

    private final static String PROPERTY_MAKE_SAME_WIDTH = "makeSameWidth";

    public VerticalFormComponentGroupBeanInfo() {
        super(GroupBeanMessages.message("vertical.form.component.group.name", "Vertical group"),
                GroupBeanMessages.html("vertical.form.component.group.description", "A vertical form component group contains one or more form components that are distributed along the vertical axis."),
                VerticalFormComponentGroup.class);

        // Placed through the inherited categoryLayout, alongside cell spacing.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_MAKE_SAME_WIDTH, getBeanClass(),
                GroupBeanMessages.message("vertical.form.component.group.make.same.width.label", "Make children same width"),
                GroupBeanMessages.html("vertical.form.component.group.make.same.width.description", "If all contained elements should have the same width."))));

        setIcons(ICON);
    }

}
