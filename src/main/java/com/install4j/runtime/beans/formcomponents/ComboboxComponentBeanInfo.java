/*
 * Bean info for the editable combo box. Its overrides supply the texts, the category name and the
 * variable class that the list base class reads while its constructor runs. After that, this
 * constructor adds an input verifier for the typed text. The bound variable holds the selected
 * item text as a String.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ComboboxComponentBeanInfo extends AbstractDropdownListComponentBeanInfo {

  private static final Class<ComboboxComponent> BEAN_CLASS = ComboboxComponent.class;

  public ComboboxComponentBeanInfo() {
    super(FormComponentBeanMessages.message("combobox.component.name", "Combo box"), FormComponentBeanMessages.html("combobox.component.description", "A combo box with an optional leading label. " +
        "The user can enter arbitrary text into the combo box. The user selection (the selected item as a string) is saved to a variable."), BEAN_CLASS);

    // The verifier descriptor uses the list type name lowercased with the default locale. Its
    // script receives the form environment and the entered text as a String.
    FormComponentUtil.addInputVerifierDescriptor(this, getListTypeVerbose().toLowerCase(), new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class),
        new ScriptParameter("text", String.class)});
  }

  @Override
  @NonLocalized
  protected String getListTypeVerbose() {
    // Returns a message reference rather than resolved text. The base class also uses this value
    // as the category name of the list properties.
    return FormComponentBeanMessages.messageRef("combobox.component.name");
  }

  @Override
  protected String getWidgetStyleLabel() {
    return FormComponentBeanMessages.message("combobox.component.widget.style.label", "Combo box widget style");
  }

  @Override
  protected String getListEntriesLabel() {
    return FormComponentBeanMessages.message("combobox.component.list.entries.label", "Combo box entries");
  }

  @NonLocalized
  @Override
  protected String getListEntriesDescription() {
    // Appends the shared string array help to the entry description, with the localized entry type
    // word.
    return FormComponentBeanMessages.html("combobox.component.list.entries.description", "The items in the combo box.") + BeanInfoUtil.getStringArrayHelp(LIST_ENTRIES_ENTRY_TYPE);
  }

  @Override
  @NonLocalized
  protected String getInitiallySelectedIndexDescription() {
    return FormComponentBeanMessages.html("combobox.component.initially.selected.index.description", "The zero-based index of the initially selected item in the combo box." +
        "If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown.");
  }

  @Override
  @NonLocalized
  protected String getFillHorizontalDescription() {
    return FormComponentBeanMessages.html("combobox.component.fill.horizontal.description", "If set, the combo box will fill all the available horizontal space, otherwise it will be as wide as required for the widest item.");
  }

  @Override
  @NonLocalized
  protected String getAdditionalVariableText() {
    return FormComponentBeanMessages.html("combobox.component.variable.value.description", "The variable value will be the selected item text.");
  }

  @Override
  protected Class getVariableValueClass() {
    // String matches the variable description: the value is the selected item's text.
    return String.class;
  }
}
