/*
 * Stand-in for the commercial JIDE shortcut class com.jidesoft.shortcut.ShortcutSchemaManager:
 * only the members this project calls.
 */
package com.jidesoft.shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the available shortcut schemas by name and which of them is active.
 */
public class ShortcutSchemaManager {
    private final Map<String, ShortcutSchema> schemas = new LinkedHashMap<>();
    private String activeShortcutSchemaName;

    /**
     * Adds the schema, replacing one of the same name.
     */
    public void addShortcutSchema(ShortcutSchema schema) {
        schemas.put(schema.getName(), schema);
    }

    public ShortcutSchema getShortcutSchema(String name) {
        return schemas.get(name);
    }

    public List<ShortcutSchema> getShortcutSchemas() {
        return new ArrayList<>(schemas.values());
    }

    public String getActiveShortcutSchemaName() {
        return activeShortcutSchemaName;
    }

    public void setActiveShortcutSchemaName(String name) {
        this.activeShortcutSchemaName = name;
    }

    /**
     * The active schema; if none is set or the name is unknown, the first schema added (null if
     * there is none).
     */
    public ShortcutSchema getActiveShortcutSchema() {
        ShortcutSchema schema = activeShortcutSchemaName != null ? schemas.get(activeShortcutSchemaName) : null;
        if (schema == null && !schemas.isEmpty()) {
            schema = schemas.values().iterator().next();
        }
        return schema;
    }
}
