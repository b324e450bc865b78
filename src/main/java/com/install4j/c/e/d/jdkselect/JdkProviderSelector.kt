/*
 * Keeps a combo box of JDK providers and maps a configured label to a provider, growing the list
 * when needed. findProvider first asks the registry for a known provider; when there is none, it
 * resolves one and, if the list lacks it, rebuilds the model from the default providers plus the
 * registry entry with the same id. Any exception during lookup falls back to selectCustomProvider.
 * That method reuses or adds an UnresolvedJdkProvider, selects it and drops other unresolved
 * entries, tracking the current one in customProvider.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.view.ViewSelectorItem
import com.install4j.undo.BoundComboBox
import com.install4j.undo.ChangeTarget
import com.install4j.jdk.registry.JdkProviderRegistry
import com.install4j.jdk.spi.JdkProvider
import javax.swing.DefaultComboBoxModel

internal class JdkProviderSelector(parent: ViewSelectorItem?, target: ChangeTarget) :
  BoundComboBox<JdkProvider>(JdkProviderRegistry.defaultProviders().toTypedArray<JdkProvider>(), parent, target) {
  init {
    renderer = JdkProviderRenderer()
    this.name = NAME
  }
  
  var customProvider: UnresolvedJdkProvider? = null

  /**
   * Reads super.getSelectedItem because getSelectedItem is overridden to return this property, so
   * calling the override here would recurse; throws if nothing is selected.
   */
  val selectedProvider: JdkProvider
    get() = super.getSelectedItem()!! as JdkProvider

  fun findProvider(jdkLabel: String, listener: (String) -> Unit): JdkProvider {
    return try {
      JdkProviderRegistry.lookupProvider(jdkLabel) { listener(it) }
        ?: let {
          val provider = JdkProviderRegistry.resolveProvider(jdkLabel) { listener(it) }
          // Provider is not offered yet: extend the model with the provider of the same id
          if (!containsItem(provider)) {
            val available = JdkProviderRegistry.allProviders().find { it.id == provider.id }
            // The new model is selected on the resolved provider itself, not on the registry entry
            // found by id.
            this.model = DefaultComboBoxModel<JdkProvider>((JdkProviderRegistry.defaultProviders() + available).toTypedArray()).apply {
              selectedItem = provider
            }
          }
          provider
        }
    } catch (e: Exception) {
      selectCustomProvider(jdkLabel)
    }
  }

  private fun selectCustomProvider(jdkLabel: String): JdkProvider {
    // Reusing the existing entry for the same label avoids adding a duplicate on repeated lookups.
    customProvider
      ?.takeIf { it.providerId == jdkLabel }
      ?.let { return it }

    val newProvider = UnresolvedJdkProvider(jdkLabel)

    addItem(newProvider)
    customProvider = newProvider

    // The new entry is selected before the loop below removes older unresolved entries.
    this.selectedItem = newProvider

    for (i in 0..itemCount) {
      getItemAt(i)?.let {
        if (it is UnresolvedJdkProvider && it != newProvider)
          this.removeItem(it)
      }
    }

    return newProvider
  }

  /**
   * Linear scan that compares items with equals.
   */
  private fun containsItem(item: JdkProvider): Boolean =
    (0 until itemCount).any { getItemAt(it) == item }

  override fun getSelectedItem() = selectedProvider

  companion object {
    const val NAME = "jdkProviderSelector"
  }
}
