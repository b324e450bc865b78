/*
 * Tracks one ProjectFile and a modified flag for it, and tells registered ConfigChangeListeners
 * whenever the file is swapped or the flag flips. The observer registers itself as the file's
 * change listener, so any property change marks the configuration modified, but only the
 * false-to-true transition notifies. Listeners sit in a HashSet, so each one is stored once and
 * called in no fixed order.
 */
package com.install4j.launcher;

import com.install4j.launcher2.ConfigChangeEvent;
import com.install4j.launcher2.ConfigChangeListener;
import com.install4j.launcher2.ProjectFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

public class ConfigObserver implements PropertyChangeListener {
    private ProjectFile config;
    private Set<ConfigChangeListener> listeners = new HashSet<>();
    private boolean modified = false;

    public ProjectFile getConfig() {
        return config;
    }

    /**
     * Detaching from the old file first stops its changes from marking the new one modified;
     * resetting the flag may fire an event with a null previous file before the final event
     * carries the old one.
     */
    public void setConfig(ProjectFile config) {
        if (this.config != null) {
            this.config.removeChangeListener(this);
        }
        ProjectFile oldConfig = this.config;
        this.config = config;
        setModified(false);
        this.config.addChangeListener(this);
        notifyChanged(oldConfig);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        setModified(true);
    }

    public void setModified(boolean modified) {
        boolean changed = this.modified != modified;
        this.modified = modified;
        if (changed) {
            notifyChanged(null);
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void addListener(ConfigChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(ProjectFile previousConfig) {
        ConfigChangeEvent event = new ConfigChangeEvent(this, config, previousConfig, modified);
        for (ConfigChangeListener configChangeListener : listeners) {
            configChangeListener.configChanged(event);
        }
    }
}
