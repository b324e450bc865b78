/*
 * Stand-in for the commercial JIDE shortcut class com.jidesoft.shortcut.Shortcut: only the members
 * this project calls.
 */
package com.jidesoft.shortcut;

/**
 * A key or mouse binding of an action. The optional context names where the binding applies.
 */
public abstract class Shortcut {
    private String name;
    private String context;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
