/*
 * Describes the horizontal form component group, whose children are spread along the horizontal
 * axis. On top of the inherited properties it adds two layout-category flags: one aligns the
 * leading label with labels in a vertical parent, and one gives all children the same height. It
 * then sets its icon.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.AppUi;
import com.install4j.runtime.beans.common.BeanIconHolder;

public class HorizontalFormComponentGroupBeanInfo extends LayoutManagerGroupBeanInfo {
    private static final String PROPERTY_ALIGN_FIRST_LABEL = "alignFirstLabel";
    private static final String PROPERTY_MAKE_SAME_HEIGHT = "makeSameHeight";

    /**
     * The icon is recoloured with the inherited COLOR_LAYOUT_MARKER when the class is initialized.
     */
    public static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("layout_horizontal.svg").changeMarkerColor(COLOR_LAYOUT_MARKER);

    public HorizontalFormComponentGroupBeanInfo() {
        super(GroupBeanMessages.message("horizontal.form.component.group.name", "Horizontal group"),
                GroupBeanMessages.html("horizontal.form.component.group.description", "A horizontal form component group contains one or more form components that are distributed along the horizontal axis."), HorizontalFormComponentGroup.class);

        // Placed in the Layout category by the inherited categoryLayout helper.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_ALIGN_FIRST_LABEL, getBeanClass(),
                GroupBeanMessages.message("horizontal.form.component.group.align.first.label.label", "Align first label"),
                GroupBeanMessages.html("horizontal.form.component.group.align.first.label.description", "If the horizontal group is directly added to a vertical group or to the top-level of a form, the leading label in the horizontal group is aligned with other leading labels in the vertical parent group. If this alignment is not desired, you can deselect this property.")
        )));

        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_MAKE_SAME_HEIGHT, getBeanClass(),
                GroupBeanMessages.message("horizontal.form.component.group.make.same.height.label", "Make children same height"),
                GroupBeanMessages.html("horizontal.form.component.group.make.same.height.description", "If all contained elements should have the same height.")
        )));

        setIcons(ICON);
    }
}
