/*
 * Part of the stand-in for the commercial JIDE grid classes (com.jidesoft.grid): the type lookup
 * that CellEditorManager and CellRendererManager share.
 */
package com.jidesoft.grid;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class TypeLookup {
    private TypeLookup() {
    }

    /**
     * Looks for the context, then the default context, under the type, then its superclasses and
     * interfaces (nearest first). Primitive types are looked up as their wrappers as well.
     */
    static <F> F find(Map<Class<?>, Map<EditorContext, F>> registry, Class<?> type, EditorContext context) {
        if (type == null) {
            type = Object.class;
        }
        F found = findExact(registry, type, context);
        if (found == null && !EditorContext.DEFAULT_CONTEXT.equals(context)) {
            found = findExact(registry, type, EditorContext.DEFAULT_CONTEXT);
        }
        return found;
    }

    private static <F> F findExact(Map<Class<?>, Map<EditorContext, F>> registry, Class<?> type, EditorContext context) {
        Deque<Class<?>> queue = new ArrayDeque<>();
        Set<Class<?>> seen = new HashSet<>();
        queue.add(type);
        if (type.isPrimitive()) {
            queue.add(wrapper(type));
        }
        while (!queue.isEmpty()) {
            Class<?> current = queue.poll();
            if (!seen.add(current)) {
                continue;
            }
            Map<EditorContext, F> map = registry.get(current);
            if (map != null && map.containsKey(context)) {
                return map.get(context);
            }
            if (current.getSuperclass() != null) {
                queue.add(current.getSuperclass());
            }
            queue.addAll(java.util.Arrays.asList(current.getInterfaces()));
            if (current.isInterface()) {
                queue.add(Object.class);
            }
        }
        return null;
    }

    static Class<?> wrapper(Class<?> type) {
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        if (type == void.class) return Void.class;
        return type;
    }
}
