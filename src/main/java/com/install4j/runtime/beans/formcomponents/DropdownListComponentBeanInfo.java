/*
 * Specializes the abstract drop-down bean info for a plain drop-down list. It feeds drop-down
 * wording to the parent through protected getters, while the parent owns the descriptors
 * themselves. The bound variable holds the selected index as an Integer, and the inherited widget
 * style properties are narrowed by one entry.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class DropdownListComponentBeanInfo extends AbstractDropdownListComponentBeanInfo {
    private static final Class<DropdownListComponent> BEAN_CLASS = DropdownListComponent.class;

    public DropdownListComponentBeanInfo() {
        // Only the name, the description and the bean class go to the parent; no category is
        // passed here.
        super(FormComponentBeanMessages.message("dropdown.list.component.name", "Drop-down list"), FormComponentBeanMessages.html("dropdown.list.component.description", "A drop-down list with an optional leading label. The user selection (the selected index as a <tt>java.lang.Integer</tt>) is saved to a variable."),
                BEAN_CLASS);
    }

    @NonLocalized
    @Override
    protected String getListTypeVerbose() {
        // Returns a message reference to the component name rather than its resolved text, hence
        // the NonLocalized marker.
        return FormComponentBeanMessages.messageRef("dropdown.list.component.name");
    }

    @Override
    protected String getWidgetStyleLabel() {
        return FormComponentBeanMessages.message("dropdown.list.component.widget.style.label", "Drop-down list widget style");
    }

    @Override
    protected String getListEntriesLabel() {
        return FormComponentBeanMessages.message("dropdown.list.component.list.entries.label", "Drop-down list entries");
    }

    @NonLocalized
    @Override
    protected String getListEntriesDescription() {
        // The entries description is followed by the standard string array help for
        // LIST_ENTRIES_ENTRY_TYPE, a constant not declared in this class.
        return FormComponentBeanMessages.html("dropdown.list.component.list.entries.description",
                "The items in the drop-down list.") + BeanInfoUtil.getStringArrayHelp(LIST_ENTRIES_ENTRY_TYPE);
    }

    @NonLocalized
    @Override
    protected String getInitiallySelectedIndexDescription() {
        // Indexing is zero-based: with entries A, B and C, an index of 1 preselects B.
        return FormComponentBeanMessages.html("dropdown.list.component.initially.selected.index.description",
                "The zero-based index of the initially selected item in the drop-down list." +
                        "If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown."
        );
    }

    @NonLocalized
    @Override
    protected String getFillHorizontalDescription() {
        return FormComponentBeanMessages.html("dropdown.list.component.fill.horizontal.description",
                "If set, the drop-down list will fill all the available horizontal space, otherwise it will be as wide as required for the widest item.");
    }

    @NonLocalized
    @Override
    protected String getAdditionalVariableText() {
        return FormComponentBeanMessages.html("dropdown.list.component.variable.value.description",
                "The variable value will be the index of the selected item.");
    }

    /**
     * Integer, because the stored value is the position of the selection; for example, choosing
     * the third item stores 2.
     */
    @Override
    protected Class getVariableValueClass() {
        return Integer.class;
    }

    /**
     * Keeps every style property the parent keeps except "editableBackgroundColor". That name
     * yields false here even when super returns true, while any other name follows the parent's
     * answer.
     */
    @Override
    protected boolean isWidgetStylePropertyIncluded(String propertyName) {
        return super.isWidgetStylePropertyIncluded(propertyName) && !propertyName.equals("editableBackgroundColor");
    }
}
