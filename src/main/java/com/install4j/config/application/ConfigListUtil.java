/*
 * Deep-copies bean configuration lists and re-points ID references after copying. Copies come from
 * a serialization round trip and are rebound to the target project file. A copy is dropped when
 * its bean cannot be instantiated, and the surviving list then has its child references migrated.
 * The ID map used throughout is keyed by each config's original ID and holds its current ID,
 * gathered recursively through groups and children.
 */
package com.install4j.config.application;

import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigListUtil {

    /**
     * Runs in two passes: every ID in the tree is gathered before any reference is updated, so a
     * reference is remapped even when its target comes later in the list.
     */
    public static void remapIds(List<BeanConfig2> configs) {
        Map<String, String> idMap = new HashMap<>();
        collectIds(idMap, configs);
        applyIds(idMap, configs);
    }

    /**
     * Recurses into groups and children. When two configs share an original ID, the one visited
     * later overwrites the earlier entry.
     */
    public static void collectIds(Map<String, String> idMap, List<BeanConfig2> configs) {
        for (BeanConfig2 config : configs) {
            idMap.put(config.getOriginalId(), config.getId());
            if (config instanceof BeanGroupConfig) {
                collectIds(idMap, ((BeanGroupConfig) config).getBeanConfigs());
            } else if (config instanceof ChildrenConfig) {
                collectIds(idMap, ((ChildrenConfig) config).getChildren());
            }
        }
    }

    /**
     * Marks every visited config as modified. Recursion goes only into group contents, never into
     * ChildrenConfig children.
     */
    public static void applyIds(Map<String, String> idMap, List<BeanConfig2> configs) {
        for (BeanConfig2 beanConfig : configs) {
            beanConfig.setModified(true);
            if (beanConfig instanceof ReferenceConfig) {
                ((ReferenceConfig) beanConfig).updateReferences(idMap);
            } else if (beanConfig instanceof BeanGroupConfig) {
                applyIds(idMap, ((BeanGroupConfig) beanConfig).getBeanConfigs());
            }
        }
    }

    public static ArrayList<BeanConfig2> copyConfigs(List<BeanConfig2> configs, ProjectFile projectFile) {
        ArrayList<BeanConfig2> result = new ArrayList<>();
        collectBeans(configs, result, projectFile);
        return result;
    }

    /**
     * Configs that fail to copy are skipped, so the result may be shorter than the input.
     * Migration then runs over the whole result list, including any entries it already held before
     * this call.
     */
    public static void collectBeans(List<BeanConfig2> configs, List<BeanConfig2> result, ProjectFile projectFile) {
        for (BeanConfig2 beanConfig : configs) {
            BeanConfig2 beanConfigCopy = copyConfig(beanConfig, projectFile);
            if (beanConfigCopy != null) {
                result.add(beanConfigCopy);
            }
        }
        migrateIdReferences(result);
    }

    // Deep copy through a serialization round trip
    private static BeanConfig2 copyConfig(BeanConfig2 beanConfig, ProjectFile projectFile) {
        // prepareForSerialization runs before writeObject so the stream captures its effect. The
        // stream is closed before the bytes are read so that buffered data is flushed.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            beanConfig.prepareForSerialization();
            oos.writeObject(beanConfig);
            oos.close();
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(in);
            BeanConfig2 copiedConfig = (BeanConfig2) ois.readObject();
            // The copy is rebound to the target project file before its bean is requested.
            copiedConfig.setRoot(projectFile, true);
            if (copiedConfig.requiresBean() && (copiedConfig.getOrInstantiateBean() == null)) {
                System.err.println(ConfigMessages.formatMessage("bean.copy.instantiate.error", "Cannot instantiate {0,comment:bean type name} of class {1,comment:bean class name}", new Object[]{copiedConfig.getConfigType().getLabel(false), copiedConfig.getBeanClassName()}));
                return null;
            } else {
                return copiedConfig;
            }
        } catch (Exception ex) {
            // Any failure, such as a missing class or a failed cast, prints the stack trace and
            // yields null instead of propagating.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the map from the copies themselves and calls migrateIds only on top-level
     * ChildrenConfig entries.
     */
    public static void migrateIdReferences(List<BeanConfig2> copiedConfig) {
        Map<String, String> idMap = new HashMap<>();
        collectIds(idMap, copiedConfig);
        for (BeanConfig2 config : copiedConfig) {
            config.setModified(true);
            if (config instanceof ChildrenConfig) {
                ChildrenConfig childrenConfig = (ChildrenConfig) config;
                childrenConfig.migrateIds(idMap);
            }
        }
    }

    /**
     * Depth-first search through groups by original ID that returns the matching config's current
     * ID, or null. The name must be non-null because it is the receiver of equals.
     */
    public static String findIdByName(String name, List<BeanConfig2> configs) {
        for (BeanConfig2 config : configs) {
            if (name.equals(config.getOriginalId())) {
                return config.getId();
            }

            if (config instanceof BeanGroupConfig) {
                String childId = findIdByName(name, ((BeanGroupConfig) config).getBeanConfigs());
                if (childId != null) {
                    return childId;
                }
            }
        }
        return null;
    }

}
