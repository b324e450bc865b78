package com.install4j.config.application;

import java.util.List;
import java.util.Map;

/**
 * A bean config that contains form components: a form screen or a screen style.
 */
public interface ChildrenConfig {
    String getId();

    String getDisplayName();

    /**
     * The live list of the contained form component configs, in form order.
     */
    List<BeanConfig2> getChildren();

    void setChildren(List<BeanConfig2> children);

    /**
     * Points the references between the contained form components, and in their groups, at the
     * new ids the map gives for the old ones.
     */
    default void migrateIds(Map<String, String> idMap) {
        migrateIds(idMap, getChildren());
    }

    private static void migrateIds(Map<String, String> idMap, List<BeanConfig2> configs) {
        for (BeanConfig2 config : configs) {
            if (config instanceof ReferenceConfig referenceConfig) {
                referenceConfig.updateReferences(idMap);
            } else if (config instanceof BeanGroupConfig<?> groupConfig) {
                migrateIds(idMap, groupConfig.getBeanConfigs());
            }
        }
    }
}
