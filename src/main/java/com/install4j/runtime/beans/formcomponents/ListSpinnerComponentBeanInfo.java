/*
 * Describes a spinner that steps through a fixed list of entries, adding list entries and an
 * initially selected index to the spinner bean info's properties. Both go into the spinner
 * category. getVariableValueClass declares String as the bound variable's value type.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * BeanInfo class = property editor for ListSpinnerComponent.
 *
 * @see ListSpinnerComponent
 */
@BeanInfo
public class ListSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
    private final static Class<ListSpinnerComponent> BEAN_CLASS = ListSpinnerComponent.class;

    private static final String PROPERTY_INITIALLY_SELECTED_INDEX = "initiallySelectedIndex";
    private static final String PROPERTY_LIST_ENTRIES = "listEntries";

    /**
     * Resolved once when the class is initialized and appended to the list-entries help through
     * getStringArrayHelp.
     */
    @NonLocalized
    private final static String LIST_ENTRIES_ENTRY_TYPE = FormComponentBeanMessages.message("list.spinner.component.list.entries.entry.type",
            "list items");

    public ListSpinnerComponentBeanInfo() {
        super(FormComponentBeanMessages.message("list.spinner.component.name",
                "Spinner of enumerated values"),
                FormComponentBeanMessages.html("list.spinner.component.description",
                        "A spinner with enumerated values with an optional leading label. The user input is saved to a variable."),
                FormComponentCategories.RANGE_SELECTORS,
                null,
                BEAN_CLASS);

        // Uses this class's own LIST_ENTRIES_ENTRY_TYPE text, not the list component's, so the
        // help names the entries as list items.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_LIST_ENTRIES, getBeanClass(), FormComponentBeanMessages.message(
                "list" +
                ".spinner.component.list.entries.label", "List entries"),
                FormComponentBeanMessages.html("list.spinner.component.list.entries.description", "The items in the spinner.") + BeanInfoUtil.getStringArrayHelp(LIST_ENTRIES_ENTRY_TYPE),
                "item")));
        // The index is zero-based. With entries A, B and C, an index of 1 selects B.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED_INDEX, getBeanClass(), FormComponentBeanMessages.message("list.spinner" +
                        ".component.initially.selected.index.label",
                "Initially selected index"),
                FormComponentBeanMessages.html("list.spinner.component.initially.selected.index.description", "The zero-based index of the initially selected item in the spinner."))));
    }

    /**
     * Overrides the spinner base to declare String, whereas the list component bean info returns
     * null for this hook.
     */
    protected Class getVariableValueClass() {
        return String.class;
    }
}
