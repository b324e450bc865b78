/*
 * Describes the tabbed pane container that holds single tabs. It extends
 * FormComponentGroupBeanInfo directly rather than the layout group base, so it has none of the
 * image, color or border properties. The constructor adds placement, layout policy and
 * fill-horizontal descriptors in a "Tabbed Pane" category. It hands the fill-vertical descriptor
 * to FormComponentUtil with that same category, and registers translated labels for the
 * TabPlacement and TabLayoutPolicy values.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.AppUi;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;

public class TabbedPaneGroupBeanInfo extends FormComponentGroupBeanInfo {
    public final static BeanIconHolder ICON = AppUi.loadBeanIconHolder("layout_tabbed_pane.svg");

    /**
     * Passed to addFillVerticalDescriptor as the component name used in its text.
     */
    @NonLocalized
    private static final String TABBED_PANE_NAME = GroupBeanMessages.message("tabbed.pane.group.default.bean.name", "tabbed pane");
    private static final String PROPERTY_FILL_HORIZONTAL = "fillHorizontal";
    /**
     * Computed once and shared by categoryTabbedPane and the fill-vertical helper, so all four
     * properties land in the same category.
     */
    private static final String CATEGORY_TABBED_PANE = GroupBeanMessages.message("tabbed.pane.group.category.tabbed.pane", "Tabbed Pane");

    private final static String PROPERTY_TAB_PLACEMENT = "tabPlacement";
    private final static String PROPERTY_TAB_LAYOUT_POLICY = "tabLayoutPolicy";

    public TabbedPaneGroupBeanInfo() {
        super(GroupBeanMessages.message("tabbed.pane.group.name", "Tabbed pane"),
                GroupBeanMessages.html("tabbed.pane.group.description", "A tabbed pane contains a number of single tabs, which in turn contain form components."),
                TabbedPaneGroup.class);

        addPropertyDescriptor(categoryTabbedPane(Install4JPropertyDescriptor.create(PROPERTY_TAB_PLACEMENT, getBeanClass(),
                GroupBeanMessages.message("tabbed.pane.group.tab.placement.label", "Tab placement"),
                GroupBeanMessages.html("tabbed.pane.group.tab.placement.description", "The location where the tabs will be displayed."))));
        addPropertyDescriptor(categoryTabbedPane(Install4JPropertyDescriptor.create(PROPERTY_TAB_LAYOUT_POLICY, getBeanClass(),
                GroupBeanMessages.message("tabbed.pane.group.tab.layout.policy.label", "Tab layout policy"),
                GroupBeanMessages.html("tabbed.pane.group.tab.layout.policy.description", "The layout policy for tabs determined what should be done if there is not enough horizontal space to display all tabs. The default policy \"Wrap\" creates multiple lines of tabs to accommodate all tabs, the policy \"Scroll\" shows a scroll button and keeps a single line of tabs."))));
        addPropertyDescriptor(categoryTabbedPane(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTAL, getBeanClass(),
                GroupBeanMessages.message("tabbed.pane.group.fill.horizontal.label", "Fill horizontal space"),
                GroupBeanMessages.html("tabbed.pane.group.fill.horizontal.description", "If set, the tabbed will fill all the available horizontal space regardless of its content, otherwise it will be as wide as required by the preferred size of the contained form components."))));

        // The extra description is passed separately from the component name, letting the helper's
        // shared text carry pane-specific wording.
        FormComponentUtil.addFillVerticalDescriptor(this, CATEGORY_TABBED_PANE, TABBED_PANE_NAME,
                GroupBeanMessages.html("tabbed.pane.group.fill.vertical.extra.description", " If this property is not selected, the tabbed pane will be as high as required by the preferred size of the contained form components."));

        // Without these mappers, the placement and layout policy choices would not get labels from
        // autoTranslateEnumMessageRef.
        BeanInfoUtil.addEnumerationMapper(TabPlacement.class, GroupBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(TabLayoutPolicy.class, GroupBeanMessages::autoTranslateEnumMessageRef, this);

        setIcons(ICON);
    }

    /**
     * Private here, unlike the protected categoryTab in the single tab description; it sets the
     * shared category and returns the same descriptor.
     */
    private Install4JPropertyDescriptor categoryTabbedPane(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_TABBED_PANE);
        return descriptor;
    }
}
