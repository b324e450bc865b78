/*
 * Describes the list component's properties and supplies the list-specific texts that its list
 * base requests through overridable hooks. The constructor registers visible rows, vertical fill,
 * scrollable, multi-selection and widget-style properties. It uses getListTypeVerbose as the
 * category for the fill and widget-style entries. The protected getters return the entries label,
 * descriptions and variable documentation. getVariableValueClass reports no single value class.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * BeanInfo class = property editor for ListComponent.
 *
 * @see ListComponent
 */
@BeanInfo
public class ListComponentBeanInfo extends AbstractListComponentBeanInfo {
    private final static Class<ListComponent> BEAN_CLASS = ListComponent.class;

    private static final String PROPERTY_VISIBLE_ROWS = "visibleRows";
    private static final String PROPERTY_SCROLLABLE = "scrollable";
    private static final String PROPERTY_MULTI_SELECTION = "multiSelection";

    public ListComponentBeanInfo() {
        super(FormComponentBeanMessages.message("list.component.name",
                "List"),
                FormComponentBeanMessages.html("list.component.description",
                        "A list with an optional leading label. The user selection (the selected indices) is saved to a variable."),
                FormComponentCategories.OPTION_SELECTORS,
                null,
                BEAN_CLASS);

        // Per its description, visible rows only affect the height when the list is scrollable.
        // The two properties are still registered as independent descriptors.
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_VISIBLE_ROWS, getBeanClass(), FormComponentBeanMessages.message("list.component.visible.rows.label",
                        "Visible rows"),
                FormComponentBeanMessages.html("list.component.visible.rows.description",
                        "If the list is scrollable, this property determines the height of the list."))));

        // getListTypeVerbose is an overridable hook called during construction. A subclass
        // override therefore runs before that subclass's own fields are initialized.
        FormComponentUtil.addFillVerticalDescriptor(this, getListTypeVerbose());

        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_SCROLLABLE, getBeanClass(), FormComponentBeanMessages.message("list.component.scrollable.label",
                        "Scrollable"),
                FormComponentBeanMessages.html("list.component.scrollable.description",
                        "If set, the list will be wrapped in a scroll pane."))));
        addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_MULTI_SELECTION, getBeanClass(), FormComponentBeanMessages.message("list.component.multi.selection.label",
                        "Multi-selection"),
                FormComponentBeanMessages.html("list.component.multi.selection.description",
                        "If set, the user can select multiple entries at the same time."))));

        // The widget-style properties share the getListTypeVerbose category with the vertical fill
        // descriptor.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("list.component.widget.style.label", "List widget style"), getListTypeVerbose());
    }

    @NonLocalized
    protected String getListTypeVerbose() {
        return FormComponentBeanMessages.messageRef("list.component.name");
    }

    protected String getListEntriesLabel() {
        // Localized label for the entries property that the list base registers.
        return FormComponentBeanMessages.message("list.component.list.entries.label",
                "List entries");
    }

    @NonLocalized
    protected String getListEntriesDescription() {
        // Appends the shared string-array help, built for LIST_ENTRIES_ENTRY_TYPE, after the
        // list-specific sentence.
        return FormComponentBeanMessages.html("list.component.list.entries.description",
                "The items in the list.") + BeanInfoUtil.getStringArrayHelp(LIST_ENTRIES_ENTRY_TYPE);
    }

    @NonLocalized
    protected String getInitiallySelectedIndexDescription() {
        // Per the text, the bound variable must hold a java.lang.Integer before the screen is
        // shown to override the index at runtime. For example, an Integer 2 selects the third
        // item.
        return FormComponentBeanMessages.html("list.component.initially.selected.index.description",
                "The zero-based index of the initially selected item in the list." +
                        "If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown.");
    }

    @NonLocalized
    protected String getFillHorizontalDescription() {
        // The text covers both settings: fill all horizontal space, or be only as wide as the
        // widest item.
        return FormComponentBeanMessages.html("list.component.fill.horizontal.description",
                "If set, the list will fill all the available horizontal space, otherwise it will be as wide as required for the widest item.");
    }

    /**
     * Returns null rather than one class, because the value's type depends on multi-selection. Per
     * getAdditionalVariableText, selecting entries 0 and 2 with multi-selection on stores the
     * int[] {0, 2}. Selecting entry 2 with it off stores the Integer 2.
     */
    protected Class getVariableValueClass() {
        return null;
    }

    @NonLocalized
    protected String getAdditionalVariableText() {
        return FormComponentBeanMessages.html("list.component.variable.value.description", "If multiple items can be selected, the variable value will be an " +
                "<tt>int[]</tt> array with the selected indices, otherwise the variable value will be the index of the selected item as a <tt>java.lang.Integer</tt>");
    }
}
