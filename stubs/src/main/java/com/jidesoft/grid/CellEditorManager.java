/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CellEditorManager: only the
 * members this project calls.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

/**
 * Registry of cell editor factories by value type and {@link EditorContext}. A lookup for a type
 * falls back to its superclasses and interfaces, and for a context to the default context.
 */
public final class CellEditorManager {
    private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> factories = new HashMap<>();

    private CellEditorManager() {
    }

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        factories.computeIfAbsent(type, k -> new HashMap<>()).put(context != null ? context : EditorContext.DEFAULT_CONTEXT, factory);
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterEditor(Class<?> type, EditorContext context) {
        Map<EditorContext, CellEditorFactory> map = factories.get(type);
        if (map != null) {
            map.remove(context != null ? context : EditorContext.DEFAULT_CONTEXT);
        }
    }

    /**
     * The factory for the type and context, or null if none is registered.
     */
    public static synchronized CellEditorFactory getEditorFactory(Class<?> type, EditorContext context) {
        return TypeLookup.find(factories, type, context != null ? context : EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * A new editor for the type and context, or null if no factory is registered.
     */
    public static CellEditor getEditor(Class<?> type, EditorContext context) {
        CellEditorFactory factory = getEditorFactory(type, context);
        return factory != null ? factory.create() : null;
    }
}
