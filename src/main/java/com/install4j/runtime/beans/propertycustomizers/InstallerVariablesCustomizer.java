/*
 * Provides the texts that MapCustomizer uses to edit installer variables: the singular and plural
 * item names, the name and value column headers, and the messages for an empty or duplicate name.
 * Each of the six getters passes its own key with an English text to BeanMessages.message. It does
 * not override getFooterText.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.MapCustomizer;

public class InstallerVariablesCustomizer extends MapCustomizer {


  @Override
  protected String getItemName() {
    return BeanMessages.message("installer.variables.customizer.item.label", "installer variable");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("installer.variables.customizer.items.label", "installer variables");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("installer.variables.customizer.key.name.column", "Name");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("installer.variables.customizer.value.name.column", "Value");
  }

  @Override
  protected String getEmptyKeyValidationMessage() {
    return BeanMessages.message("installer.variables.customizer.empty.key.validation.message", "The name must not be empty.");
  }

  @Override
  protected String getDuplicateKeyValidationMessage() {
    return BeanMessages.message("installer.variables.customizer.duplicate.key.validation.message", "This name already exists.");
  }
}
