package com.install4j.definition.tree;

import com.install4j.config.CustomizableConfigItem;

/**
 * A node that stands for a configuration element with a name and an ID that the user can change.
 */
public interface ConfigNode {
    CustomizableConfigItem getConfigItem();
}
