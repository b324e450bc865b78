package com.welneria.internal.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to property changes for a while and remembers whether any value actually changed.
 */
public class ChangeTracker implements PropertyChangeListener {
    private boolean changes;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object oldValue = evt.getOldValue();
        Object newValue = evt.getNewValue();
        if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
            changes = true;
        }
    }

    public boolean hasChanges() {
        return changes;
    }
}
