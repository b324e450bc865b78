/*
 * Stand-in for the commercial JIDE shortcut class com.jidesoft.shortcut.ShortcutSchema: only the
 * members this project calls.
 */
package com.jidesoft.shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named keymap: the shortcuts of each action key. A schema may have a parent; an action without
 * a local entry takes the parent's shortcuts.
 */
public class ShortcutSchema {
    private String name;
    private ShortcutSchema parent;
    private boolean editable = true;
    private final Map<String, List<Shortcut>> localShortcuts = new LinkedHashMap<>();

    public ShortcutSchema() {
    }

    public ShortcutSchema(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShortcutSchema getParent() {
        return parent;
    }

    public void setParent(ShortcutSchema parent) {
        this.parent = parent;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Adds a shortcut to the action. A null shortcut registers the action with no binding.
     */
    public void addShortcut(String key, Shortcut shortcut) {
        addShortcut(key, shortcut, false);
    }

    /**
     * Adds a shortcut to the action; with {@code unique} an equal shortcut already bound to the
     * action is not added twice.
     */
    public void addShortcut(String key, Shortcut shortcut, boolean unique) {
        List<Shortcut> shortcuts = localShortcuts.computeIfAbsent(key, k -> new ArrayList<>());
        if (shortcut != null && !(unique && shortcuts.contains(shortcut))) {
            shortcuts.add(shortcut);
        }
    }

    public void removeShortcut(String key, Shortcut shortcut) {
        List<Shortcut> shortcuts = localShortcuts.get(key);
        if (shortcuts != null) {
            shortcuts.remove(shortcut);
        }
    }

    /**
     * Replaces the action's local shortcuts; an empty list unbinds the action here even if the
     * parent binds it.
     */
    public void setShortcuts(String key, List<Shortcut> shortcuts) {
        List<Shortcut> copy = new ArrayList<>();
        if (shortcuts != null) {
            for (Shortcut shortcut : shortcuts) {
                if (shortcut != null) {
                    copy.add(shortcut);
                }
            }
        }
        localShortcuts.put(key, copy);
    }

    /**
     * Removes the action's local entry, so the parent's shortcuts apply again.
     */
    public void clearShortcuts(String key) {
        localShortcuts.remove(key);
    }

    /**
     * The action keys with a local entry, in the order they were added.
     */
    public List<String> getLocalShortcutKeys() {
        return new ArrayList<>(localShortcuts.keySet());
    }

    /**
     * The local shortcuts of the action; empty if it has no local entry.
     */
    public Shortcut[] getLocalShortcuts(String key) {
        List<Shortcut> shortcuts = localShortcuts.get(key);
        return shortcuts == null ? new Shortcut[0] : shortcuts.toArray(new Shortcut[0]);
    }

    /**
     * The action keys of this schema and its parents.
     */
    public List<String> getShortcutKeys() {
        Set<String> keys = new LinkedHashSet<>();
        if (parent != null) {
            keys.addAll(parent.getShortcutKeys());
        }
        keys.addAll(localShortcuts.keySet());
        return new ArrayList<>(keys);
    }

    /**
     * The effective shortcuts of the action: the local ones if there is a local entry, else the
     * parent's.
     */
    public Shortcut[] getShortcuts(String key) {
        if (localShortcuts.containsKey(key) || parent == null) {
            return getLocalShortcuts(key);
        }
        return parent.getShortcuts(key);
    }

    @Override
    public String toString() {
        return name;
    }
}
