package com.install4j.runtime.installer.frontend;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;
import com.install4j.runtime.beans.groups.TabbedPaneGroup;
import com.install4j.runtime.installer.config.FormComponentProvider;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A layout group in the tree of form components of a form: its children are form components and nested layout
 * groups in form order.
 */
public class LayoutGroupImpl implements LayoutGroup {

    private final Object groupProvider;
    private final String internalId;
    private final GroupType groupType;
    private final List<Object> children;

    public LayoutGroupImpl(Object groupProvider, String internalId, GroupType groupType, List<Object> children) {
        this.groupProvider = groupProvider;
        this.internalId = internalId;
        this.groupType = groupType;
        this.children = Collections.unmodifiableList(children);
    }

    /**
     * Builds the form component tree from form elements: a form component reference becomes its form component, a
     * group becomes a layout group with the tree of its elements.
     */
    public static List<Object> createChildren(List<?> elements) {
        List<Object> result = new ArrayList<>();
        for (Object element : elements) {
            if (element instanceof BeanGroupConfig) {
                BeanGroupConfig group = (BeanGroupConfig) element;
                result.add(new LayoutGroupImpl(group, group.getId(), getGroupType(group.getOrInstantiateBean()), createChildren(group.getBeanConfigs())));
            } else if (element instanceof FormComponentProvider) {
                result.add(((FormComponentProvider) element).getOrInstantiateBean());
            }
        }
        return result;
    }

    private static GroupType getGroupType(Object groupBean) {
        if (groupBean instanceof LayoutManagerGroup) {
            return ((LayoutManagerGroup) groupBean).getGroupType();
        } else if (groupBean instanceof TabbedPaneGroup) {
            return GroupType.TABBED_PANE;
        } else {
            return GroupType.VERTICAL;
        }
    }

    /**
     * Searches the tree for the layout group with the given internal id. Returns null if there is none.
     */
    @Nullable
    public static LayoutGroup findLayoutGroupById(String id, List<?> tree) {
        for (Object element : tree) {
            if (element instanceof LayoutGroupImpl) {
                LayoutGroupImpl group = (LayoutGroupImpl) element;
                if (group.internalId != null && group.internalId.equals(id)) {
                    return group;
                }
                LayoutGroup found = findLayoutGroupById(id, group.children);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The object that defines the group, for example its configuration in the project.
     */
    public Object getGroupProvider() {
        return groupProvider;
    }

    public String getInternalId() {
        return internalId;
    }

    @Override
    public GroupType getGroupType() {
        return groupType;
    }

    /**
     * The form components and nested layout groups of this group.
     */
    public List<Object> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.valueOf(groupProvider);
    }
}
