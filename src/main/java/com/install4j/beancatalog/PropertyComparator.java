/*
 * Comparator for JIDE grid properties that orders them by category first and then within each
 * category. Categories are ranked by four keys in turn: a fixed priority list, the bean's own
 * categorySortOrder, CategoryUtil.SORT_ORDER, and finally plain string order. Within one category,
 * properties are ordered by sort key, or by display name when a key is missing. The bean
 * descriptor attributes are read once, in the constructor.
 */
package com.install4j.beancatalog;

import com.welneria.internal.util.DescriptorUtil;
import com.install4j.actioncreator.FailureStrategyProperties;
import com.install4j.gui.screen.ScreenPropertiesPanel;
import com.install4j.runtime.beans.applications.ApplicationBeanInfo;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * This comparator sorts the categories and items according to the <code>categorySortOrder</code>
 * and within the categories according to their sortKey values.
 */
public class PropertyComparator implements Comparator {

    /**
     * Categories in this list are ranked before the bean's own order is consulted, in the position
     * given here.
     */
    private static final List prioritizedCategories =
            Arrays.asList(
                    FailureStrategyProperties.CATEGORY_ERROR_HANDLING,
                    ControlFlowPanel.CONTROL_FLOW_CATEGORY_NAME,
                    ApplicationBeanInfo.CATEGORY_GUI_OPTIONS,
                    StylePropertyPanel.PRIVILEGES_CATEGORY_NAME,
                    ScreenPropertiesPanel.ACTIVATION_CATEGORY
            );

    private boolean otherAtBottom;
    private List<String> categoryOrder;
    private Map<String, PropertyDescriptor> propertyDescriptors;

    /**
     * @param beanInfo the bean info
     */
    public PropertyComparator(BeanInfo beanInfo, Map<String, PropertyDescriptor> propertyDescriptors) {
        // Missing attributes default to an empty order, and unlisted categories then sort first.
        this.categoryOrder = Arrays.asList(DescriptorUtil.getAttribute(beanInfo.getBeanDescriptor(), "categorySortOrder", new String[0], String[].class));
        this.otherAtBottom = DescriptorUtil.getBoolean(beanInfo.getBeanDescriptor(), "categorySortOrderOtherAtBottom", false);
        this.propertyDescriptors = propertyDescriptors;
    }

    public int compareProperties(Property property1, Property property2) {
        String cat1 = property1.getCategory();
        String cat2 = property2.getCategory();

        int c = compareIndex(prioritizedCategories, cat1, cat2);
        if (c != 0)
            return c;

        c = compareIndex(categoryOrder, cat1, cat2);
        if (c != 0)
            return c;

        c = compareIndex(CategoryUtil.SORT_ORDER, cat1, cat2);
        if (c != 0)
            return c;

        c = cat1.compareTo(cat2);
        if (c != 0)
            return c;

        // Reached only for properties of the same category.
        Integer sortKey1 = getSortKeyOf(property1);
        Integer sortKey2 = getSortKeyOf(property2);

        // If either key is missing, both properties are compared by display name. Two
        // TypedBeanProperty instances built with the default key 0 compare as equal.
        if (sortKey1 == null || sortKey2 == null) {
            c = property1.getDisplayName().compareTo(property2.getDisplayName());
        } else {
            c = sortKey1.compareTo(sortKey2);
        }

        return c;
    }

    /**
     * Compares positions in the list, with -1 for an absent category. When otherAtBottom is false,
     * the absent one sorts first: -1 against 2 gives -3. When it is true and either is absent, the
     * sign flips: -1 against 2 gives 3, so the absent one sorts last. Two absent categories give
     * 0, so the next key decides.
     */
    private int compareIndex(List list, String cat1, String cat2) {
        int index1 = list.indexOf(cat1);
        int index2 = list.indexOf(cat2);
        if (otherAtBottom && (index1 == -1 || index2 == -1)) {
            return index2 - index1;
        }
        return index1 - index2;
    }

    private Integer getSortKeyOf(Property property) {
        // A TypedBeanProperty carries its own key; any other property looks it up in the sortKey
        // attribute of its descriptor.
        if (property instanceof TypedBeanProperty)
            return ((TypedBeanProperty) property).getSortKey();

        return lookupSortKey(property);
    }

    private Integer lookupSortKey(Property property1) {
        return DescriptorUtil.getAttribute(BeanHolder.getDescriptor(property1.getName(), propertyDescriptors), "sortKey", null, Integer.class);
    }

    /**
     * Compares its two arguments for order.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareProperties((Property) o1, (Property) o2);
    }
}
