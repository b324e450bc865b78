/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CellRendererManager: only the
 * members this project calls.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * Registry of cell renderers by value type and {@link EditorContext}, with the same fallbacks as
 * {@link CellEditorManager}.
 */
public final class CellRendererManager {
    private static final Map<Class<?>, Map<EditorContext, CellRendererFactory>> factories = new HashMap<>();

    private CellRendererManager() {
    }

    public static synchronized void registerRenderer(Class<?> type, CellRendererFactory factory, EditorContext context) {
        factories.computeIfAbsent(type, k -> new HashMap<>()).put(context != null ? context : EditorContext.DEFAULT_CONTEXT, factory);
    }

    public static void registerRenderer(Class<?> type, TableCellRenderer renderer, EditorContext context) {
        registerRenderer(type, () -> renderer, context);
    }

    public static void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        registerRenderer(type, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterRenderer(Class<?> type, EditorContext context) {
        Map<EditorContext, CellRendererFactory> map = factories.get(type);
        if (map != null) {
            map.remove(context != null ? context : EditorContext.DEFAULT_CONTEXT);
        }
    }

    /**
     * The renderer for the type and context, or null if none is registered.
     */
    public static TableCellRenderer getRenderer(Class<?> type, EditorContext context) {
        CellRendererFactory factory;
        synchronized (CellRendererManager.class) {
            factory = TypeLookup.find(factories, type, context != null ? context : EditorContext.DEFAULT_CONTEXT);
        }
        return factory != null ? factory.create() : null;
    }
}
