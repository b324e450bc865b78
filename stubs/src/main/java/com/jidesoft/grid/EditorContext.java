/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.EditorContext: only the members
 * this project calls.
 */
package com.jidesoft.grid;

import java.util.Objects;

/**
 * Selects a special cell editor (and renderer) for values of a type: {@link CellEditorManager}
 * keys its editors by type and context. Contexts are equal when their names are.
 */
public class EditorContext {
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    private String name;
    private Object userObject;

    public EditorContext(String name) {
        this.name = name;
    }

    public EditorContext(String name, Object userObject) {
        this.name = name;
        this.userObject = userObject;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EditorContext that)) return false;
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
