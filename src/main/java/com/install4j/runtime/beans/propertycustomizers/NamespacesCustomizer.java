/*
 * Provides the texts that MapCustomizer uses to edit namespaces, where a prefix is the key and a
 * URI is the value. It overrides seven getters: item names, column headers, the empty and
 * duplicate prefix messages, and a footer. Each getter passes its own key with an English text to
 * BeanMessages.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.MapCustomizer;

public class NamespacesCustomizer extends MapCustomizer {

  @Override
  protected String getItemName() {
    return BeanMessages.message("namespaces.customizer.item.label", "namespace");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("namespaces.customizer.items.label", "namespaces");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("namespaces.customizer.key.name.column", "Prefix");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("namespaces.customizer.value.name.column", "URI");
  }

  @Override
  protected String getEmptyKeyValidationMessage() {
    return BeanMessages.message("namespaces.customizer.empty.key.validation.message", "The prefix must not be empty.");
  }

  @Override
  protected String getDuplicateKeyValidationMessage() {
    return BeanMessages.message("namespaces.customizer.duplicate.key.validation.message", "This prefix name already exists.");
  }

  @Override
  protected String getFooterText() {
    // The footer comes from BeanMessages.text, while every other getter here uses
    // BeanMessages.message.
    return BeanMessages.text("namespaces.customizer.footer.message", "Namespace-aware XPath expressions require an explicit prefix for default namespaces.");
  }
}
