/*
 * Provides the texts that MapCustomizer uses to edit environment variables: the singular and
 * plural item names, the name and value column headers, the messages for an empty or duplicate
 * name, and a footer. Each getter passes its own key with an English text to BeanMessages. Only
 * the footer getter uses BeanMessages.text; the other six use BeanMessages.message.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.MapCustomizer;

public class EnvironmentVariablesCustomizer extends MapCustomizer {


  @Override
  protected String getItemName() {
    return BeanMessages.message("environment.variables.customizer.item.label", "environment variable");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("environment.variables.customizer.items.label", "environment variables");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("environment.variables.customizer.key.name.column", "Name");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("environment.variables.customizer.value.name.column", "Value");
  }

  @Override
  protected String getEmptyKeyValidationMessage() {
    return BeanMessages.message("environment.variables.customizer.empty.key.validation.message", "The name must not be empty.");
  }

  @Override
  protected String getDuplicateKeyValidationMessage() {
    return BeanMessages.message("environment.variables.customizer.duplicate.key.validation.message", "This name already exists.");
  }

  @Override
  protected String getFooterText() {
    // The ${VARIABLE} syntax in this text is a literal for users to read; it is not resolved here.
    return BeanMessages.text("environment.variables.customizer.footer.message", "Reuse previous values or values of other environment variables with the syntax ${VARIABLE}. Path separators in variable values will be adjusted at runtime.");
  }
}
