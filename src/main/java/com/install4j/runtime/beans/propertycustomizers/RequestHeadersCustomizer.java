/*
 * Provides the texts that KeyValuePairsListCustomizer uses to edit request headers: item names,
 * name and value column headers, the messages for an empty or duplicate name, and a footer. It is
 * the only list customizer here that overrides the two validation message getters. Each getter
 * passes its own key with an English text to BeanMessages.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.KeyValuePairsListCustomizer;

public class RequestHeadersCustomizer extends KeyValuePairsListCustomizer {

  @Override
  protected String getItemName() {
    return BeanMessages.message("request.headers.customizer.item.label", "request header");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("request.headers.customizer.items.label", "request headers");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("request.headers.customizer.key.name.column", "Name");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("request.headers.customizer.value.name.column", "Value");
  }

  @Override
  protected String getEmptyKeyValidationMessage() {
    return BeanMessages.message("request.headers.customizer.empty.key.validation.message", "The name must not be empty.");
  }

  @Override
  protected String getDuplicateKeyValidationMessage() {
    return BeanMessages.message("request.headers.customizer.duplicate.key.validation.message", "This name already exists.");
  }

  @Override
  protected String getFooterText() {
    // The text has two lines: one about empty values and one about repeated header names.
    return BeanMessages.text("request.headers.customizer.footer.message", "If a value is empty, the request header will not be applied.\nYou can add multiple request headers with the same name.");
  }
}
