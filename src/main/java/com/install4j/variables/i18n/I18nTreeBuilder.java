/*
 * Fills the i18n tree from the principal language's message bundles. The custom bundle loaded from
 * the language setting goes under a "Custom messages" category, and the built-in bundle from
 * LanguageRegistry goes under "System messages". When isSelectMode() is false, custom keys that
 * also exist in the built-in bundle are left out of the custom category and the system category is
 * added. When it is true, every custom key is listed and there is no system category. Keys within
 * each category are sorted.
 */
package com.install4j.variables.i18n;

import com.welneria.internal.gui.tree.CategoryNode;
import com.welneria.internal.gui.tree.RootNode;
import com.install4j.config.i.SimpleVariable;
import com.install4j.build.Messages2;
import com.install4j.editor.variables.VariableNode;
import com.install4j.editor.variables.VariableTreeModel;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.settings.config.LanguageSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import com.install4j.runtime.util.FileResourceBundle;

public class I18nTreeBuilder extends VariableTreeModel {
    public I18nTreeBuilder(I18nPanel i18nPanel) {
        super(i18nPanel);
    }

    @Override
    protected void populate() {
        LanguageSetting languageSetting = getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage();
        FileResourceBundle baseBundle = LanguageRegistry.getInstance().getBundle(languageSetting.getLanguageId());
        // A null result means there is no custom bundle, so the custom category is skipped
        // entirely.
        ResourceBundle customBundle = languageSetting.loadBundle(null);
        RootNode rootNode = (RootNode) root;

        if (customBundle != null) {
            CategoryNode customKeysNode = addCategory(
                    Messages2.message("variables.i18n.categories.custom", "Custom messages"), rootNode);
            // Passing null as the exclusion bundle turns filtering off, so select mode lists
            // custom keys even when they override built-in ones.
            addKeys(customBundle, customKeysNode, isSelectMode() ? null : baseBundle);
            // The category is added before its keys, so it is removed again when every key was
            // filtered out or the bundle had none.
            if (customKeysNode.getChildCount() == 0) {
                rootNode.remove(customKeysNode);
            }
        }
        if (!isSelectMode()) {
            addKeys(baseBundle, addCategory(Messages2.message("variables.i18n.categories.system", "System messages"), rootNode), null);
        }
    }

    private void addKeys(ResourceBundle bundle, CategoryNode parent, ResourceBundle basePropertiesToExclude) {
        for (String key : sortedKeys(bundle)) {
            // Only the key name is compared; a custom key that overrides a system key is listed
            // once, under System messages.
            if (basePropertiesToExclude != null && basePropertiesToExclude.containsKey(key)) {
                continue;
            }
            // Each node holds the bundle's message for its key, which the panel shows as the
            // message in the principal language.
            parent.add(new VariableNode(new SimpleVariable(key, bundle.getString(key))));
        }
    }

    private List<String> sortedKeys(ResourceBundle resourceBundle) {
        List<String> keys = new ArrayList<>();
        for (Enumeration<String> resourceBundleKeys = resourceBundle.getKeys(); resourceBundleKeys.hasMoreElements(); ) {
            keys.add(resourceBundleKeys.nextElement());
        }
        // Sorting uses String's natural order, so it is case-sensitive: "Zeta" comes before
        // "alpha".
        Collections.sort(keys);
        return keys;
    }
}
