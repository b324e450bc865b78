package com.install4j.compiler.windows;

import com.install4j.log.compile.ExeBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a message bundle into the numbered string resources of a Windows executable. The
 * resources are written into the configuration block of the executable (see
 * AbstractExeCompiler.writeResourceMap) and are also handed to the MSI builder.
 * <p>
 * The product name goes under the product name id of {@link ExeBuilder}. Nothing in this code base
 * fixes the number of a message: the bundle keys get ids from {@link #FIRST_MESSAGE_ID} on, in
 * ascending key order, one id per key. Only string values are taken.
 */
public class ResourceEntry {
    /**
     * Above the ids of ExeBuilder (20001-21015) and of the service name (20017).
     */
    public static final int FIRST_MESSAGE_ID = 30000;

    private final ResourceBundle bundle;
    private final String productName;

    public ResourceEntry(@NotNull ResourceBundle bundle, @NotNull String productName) {
        this.bundle = bundle;
        this.productName = productName;
    }

    /**
     * A new map of resource id to text, sorted by id.
     */
    @NotNull
    public Map<Integer, String> build() {
        Map<Integer, String> resources = new TreeMap<>();
        resources.put(ExeBuilder.PRODUCT_NAME_ID, productName);
        int id = FIRST_MESSAGE_ID;
        List<String> keys = new ArrayList<>(bundle.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            Object value = bundle.getObject(key);
            if (value instanceof String) {
                resources.put(id, (String) value);
            }
            id++;
        }
        return resources;
    }
}
