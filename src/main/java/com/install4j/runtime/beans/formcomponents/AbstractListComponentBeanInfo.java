/*
 * Base bean info for components that offer a choice from a list of strings. The constructor
 * registers the bound variable, then the list entries, the initially selected index and the
 * fill-horizontal flag, then the selection-changed script. The three list properties share a
 * category named by getListTypeVerbose; the script goes into the user input category. The
 * constructor calls the abstract getters before any subclass constructor body or field initializer
 * runs, so implementations must return values that do not need subclass instance state.
 * validateBean requires the bound variable and a non-empty list of entries.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;

/**
 * The base class for components that offer a choice from a list of string items.
 */
public abstract class AbstractListComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
  /**
   * @install4j.beaninfo.property.displayNameKey abstract.list.component.initially.selected.index.label
   * @install4j.beaninfo.property.description.html abstract.list.component.initially.selected.index.description
   */
  private static final String PROPERTY_INITIALLY_SELECTED_INDEX = "initiallySelectedIndex";
  /**
   * @install4j.beaninfo.property.arrayEntryTypePlaceholder abstract.list.component.list.entries.entry.type
   */
  private static final String PROPERTY_LIST_ENTRIES = "listEntries";
  /**
   * @install4j.beaninfo.property.displayNameKey abstract.list.component.fill.horizontal.label
   * @install4j.beaninfo.property.description.html abstract.list.component.fill.horizontal.description
   */
  private static final String PROPERTY_FILL_HORIZONTAL = "fillHorizontal";

  private static final String PROPERTY_SELECTION_CHANGED_SCRIPT = "selectionChangedScript";

  /**
   * @install4j.beaninfo.property.suppressTranslation
   */
  @NonLocalized
  protected static final String LIST_ENTRIES_ENTRY_TYPE = FormComponentBeanMessages.message("abstract.list.component.list.entries.entry.type", "items");

  protected AbstractListComponentBeanInfo(String name,
                                          @NonLocalized String description,
                                          String category,
                                          Integer preferredWidthInDialogUnits,
                                          Class<? extends AbstractListComponent> beanClass) {
    super(name, description, category, preferredWidthInDialogUnits, beanClass);

    // The variable is registered first. Its value text and value class come from the subclass; for
    // example, the combo box supplies String.class.
    FormComponentUtil.addVariableDescriptor(this, getAdditionalVariableText(), getVariableValueClass());
    // The label and description for the entries come from the subclass, and categoryList files the
    // descriptor under the list type category.
    addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_LIST_ENTRIES, getBeanClass(), getListEntriesLabel(), getListEntriesDescription(), "item")));
    addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED_INDEX, getBeanClass(), FormComponentBeanMessages.message("abstract.list.component.initially.selected.index.label", "Initially selected index"), getInitiallySelectedIndexDescription())));
    addPropertyDescriptor(categoryList(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTAL, getBeanClass(), FormComponentBeanMessages.message("abstract.list.component.fill.horizontal.label", "Fill horizontal space"), getFillHorizontalDescription())));

    // The script returns void and receives the form environment, the selected item as Object and
    // its index as Integer. It sits in the user input category, not the list category.
    addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_CHANGED_SCRIPT, getBeanClass(), FormComponentBeanMessages.message("abstract.list.component.selection.changed.script.label", "Selection change script"), FormComponentBeanMessages.html("abstract.list.component.selection.changed.script.description", "A script that is executed when the selection is changed by the user. This script is only required for advanced customizations of the form screen. The return type is <tt>void</tt>."),
        void.class, new ScriptParameter[] {
            new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("selectedItem", Object.class),
        new ScriptParameter("selectedIndex", Integer.class)
    })));
  }

  /**
   * Used by categoryList as the category name of the list properties, so all three share one group
   * in the editor.
   */
  protected abstract String getListTypeVerbose();

  protected abstract String getAdditionalVariableText();

  protected abstract Class getVariableValueClass();

  /**
   * e.g. Combo box entries
   */
  protected abstract String getListEntriesLabel();

  /**
   * @install4j.beaninfo.property.suppressTranslation
   */
  @NonLocalized
  protected abstract String getListEntriesDescription();

  /**
   * @install4j.beaninfo.property.suppressTranslation
   */
  @NonLocalized
  protected abstract String getInitiallySelectedIndexDescription();

  /**
   * @install4j.beaninfo.property.suppressTranslation
   */
  @NonLocalized
  protected abstract String getFillHorizontalDescription();

  /**
   * Sets the category on the descriptor and returns the same instance, so the call can be nested
   * inside addPropertyDescriptor.
   */
  protected Install4JPropertyDescriptor categoryList(Install4JPropertyDescriptor propertyDescriptor) {
    propertyDescriptor.setPropertyCategory(getListTypeVerbose());
    return propertyDescriptor;
  }

  /**
   * List components always report themselves as focusable.
   */
  @Override
  protected boolean isFocusable() {
    return true;
  }

  @Override
  public void validateBean(Bean bean) throws BeanValidationException {
    super.validateBean(bean);
    FormComponentUtil.validateVariable(bean, this);
    checkNotEmpty(PROPERTY_LIST_ENTRIES, bean);
  }
}
