/*
 * Tree node for a layout group that can be coupled. It picks its icon by group type, takes its
 * label from the form environment and uses the group's internal id as its id. The open, closed and
 * leaf states all return the same icon, so a group looks the same whether it is expanded or not.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.beancatalog.GroupRowRenderer;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroupBeanInfo;
import com.install4j.runtime.beans.groups.TabGroupBeanInfo;
import com.install4j.runtime.beans.groups.TabbedPaneGroupBeanInfo;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroupBeanInfo;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import javax.swing.Icon;

public class CoupledGroupSelectionNode extends AbstractCoupledComponentsSelectionNode {

    private final LayoutGroup layoutGroup;

    public CoupledGroupSelectionNode(CoupledComponentsSelectionModel model, LayoutGroup layoutGroup, boolean selected) {
        super(model, selected);
        this.layoutGroup = layoutGroup;
    }

    @Override
    public Icon getLeafIcon() {
        // Horizontal, vertical, tabbed pane and single tab each map to their bean info icon; any
        // other type, including null, gets the generic group icon.
        GroupType groupType = layoutGroup.getGroupType();
        if (groupType == GroupType.HORIZONTAL) {
            return HorizontalFormComponentGroupBeanInfo.ICON.small();
        }
        if (groupType == GroupType.VERTICAL) {
            return VerticalFormComponentGroupBeanInfo.ICON.small();
        }
        if (groupType == GroupType.TABBED_PANE) {
            return TabbedPaneGroupBeanInfo.ICON.small();
        }
        if (groupType == GroupType.SINGLE_TAB) {
            return TabGroupBeanInfo.ICON.small();
        }
        return GroupRowRenderer.groupIcon.small();
    }

    @Override
    public Icon getOpenIcon() {
        return getLeafIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getLeafIcon();
    }

    @Override
    protected String getNodeText() {
        return getModel().getFormEnvironment().getDesignTimeName(layoutGroup);
    }

    @Override
    public String getId() {
        // The cast requires the group to be a LayoutGroupImpl; any other LayoutGroup
        // implementation throws ClassCastException.
        return ((LayoutGroupImpl)layoutGroup).getInternalId();
    }

    @Override
    protected String getUndoText() {
        // Evaluated after the selection update, so the text describes the new state.
        return isSelected() ? BeanMessages.message("coupled.group.selection.node.selected", "Selected coupled group") : BeanMessages.message("coupled.group.selection.node.deselected", "Deselected coupled group");
    }

}
