/*
 * Bean property base that presents a path string, kept by subclasses, as a ScriptProperty. Reads
 * wrap the stored string, and writes store the script's toString.
 */
package com.install4j.beancatalog;

import com.install4j.api.beans.ScriptProperty;

import org.jetbrains.annotations.NotNull;

public abstract class ScriptBeanProperty extends TypedBeanProperty {
    public ScriptBeanProperty(String name, Integer sortKey) {
        super(name, ScriptProperty.class, sortKey);
    }

    public ScriptBeanProperty(String name) {
        this(name, 0);
    }

    protected abstract String getPath();

    protected abstract String getDefaultPath();

    protected abstract void setPath(String path);

    public final ScriptProperty getScript() {
        return toScript(getPath());
    }

    public final ScriptProperty getDefaultScript() {
        return toScript(getDefaultPath());
    }

    public final void setScript(ScriptProperty script) {
        // The script must not be null, because toString is called on it directly.
        setPath(script.toString());
    }

    /**
     * Never returns null; each call wraps the string in a new ScriptProperty.
     */
    @NotNull
    private ScriptProperty toScript(String containing) {
        return new ScriptProperty(containing);
    }

    @Override
    public void setTypedValue(Object value) {
        setScript((ScriptProperty) value);
    }

    @Override
    public Object getTypedValue() {
        return getDefaultScript();
    }

    @Override
    public Object getDefaultValue() {
        return getScript();
    }
}
