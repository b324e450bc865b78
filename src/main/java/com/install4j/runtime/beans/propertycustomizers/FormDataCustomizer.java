/*
 * Provides the texts that KeyValuePairsListCustomizer uses to edit form data: item names, key and
 * value column headers, and a footer. It overrides five getters and no validation message getters,
 * and each getter passes its own key with an English text to BeanMessages.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.KeyValuePairsListCustomizer;

public class FormDataCustomizer extends KeyValuePairsListCustomizer {

  @Override
  protected String getItemName() {
    return BeanMessages.message("form.data.customizer.item.label", "key-value pair");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("form.data.customizer.items.label", "key-value pairs");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("form.data.customizer.key.name.column", "Key");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("form.data.customizer.value.name.column", "Value");
  }

  @Override
  protected String getFooterText() {
    // The text contains a line break, which splits the footer into two sentences.
    return BeanMessages.text("form.data.customizer.footer.message", "Keys and values will be URL-encoded automatically.\nYou can add multiple keys with the same value.");
  }
}
