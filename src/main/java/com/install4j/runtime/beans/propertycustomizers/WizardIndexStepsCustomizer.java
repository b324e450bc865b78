/*
 * Provides the texts that MapCustomizer uses to edit wizard index steps, with a key column and a
 * step name column. It overrides five getters, item names, headers and a footer, and no validation
 * messages. Each getter passes its own key with an English text to BeanMessages.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.MapCustomizer;

public class WizardIndexStepsCustomizer extends MapCustomizer {

  @Override
  protected String getItemName() {
    return BeanMessages.message("wizard.index.steps.customizer.item.label", "wizard index step");
  }

  @Override
  protected String getItemNamePlural() {
    return BeanMessages.message("wizard.index.steps.customizer.items.label", "wizard index steps");
  }

  @Override
  protected String getKeyName() {
    return BeanMessages.message("wizard.index.steps.customizer.key.name.column", "Key");
  }

  @Override
  protected String getValueName() {
    return BeanMessages.message("wizard.index.steps.customizer.value.name.column", "Step Name");
  }

  @Override
  protected String getFooterText() {
    return BeanMessages.text("wizard.index.steps.customizer.footer.message", "Use the keys in subsequent screens to activate the corresponding steps in the wizard index.");
  }
}
