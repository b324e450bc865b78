/*
 * Provides the texts that MapCustomizer uses to edit JDBC property definitions: the singular and
 * plural item names, the property name and value column headers, and the messages for an empty or
 * duplicate property name. Each of the six getters passes its own key with an English text to
 * BeanMessages.message. It adds no footer text.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.MapCustomizer;

public class JdbcPropertiesCustomizer extends MapCustomizer {


  @Override
  protected String getItemName() {
    return BeanMessages.message("jdbc.properties.customizer.item.label", "property definition");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("jdbc.properties.customizer.items.label", "property definitions");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("jdbc.properties.customizer.key.name.column", "Property name");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("jdbc.properties.customizer.value.name.column", "Property value");
  }

  @Override
  protected String getEmptyKeyValidationMessage() {
    return BeanMessages.message("jdbc.properties.customizer.empty.key.validation.message", "The property name must not be empty.");
  }

  @Override
  protected String getDuplicateKeyValidationMessage() {
    return BeanMessages.message("jdbc.properties.customizer.duplicate.key.validation.message", "This property name already exists.");
  }
}
