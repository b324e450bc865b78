/*
 * Shared base for the component and folder detail pages. It listens for property changes on
 * whichever entry is being edited, and any change marks the project frame as modified.
 */
package com.install4j.component.tree;

import com.install4j.config.components.ComponentEntry;
import com.install4j.gui.views.common.definition.DefinitionPage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class ComponentPageBase<C extends ComponentEntry> extends DefinitionPage<C, ComponentTree> implements PropertyChangeListener {

    public ComponentPageBase(ComponentsPanel panel) {
        super(panel);
    }

    @Override
    public void setEditedObject(C config) {
        // Move the property listener from the previously edited object to the new one
        ComponentEntry oldValue = getEditedObject();
        // The old value is null on the first call. Removing the listener from it keeps an entry
        // that is no longer shown from marking the frame modified. config must not be null, since
        // a listener is added to it unconditionally.
        if (oldValue != null) {
            oldValue.removeChangeListener(this);
        }
        config.addChangeListener(this);
        super.setEditedObject(config);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        getPanel().getTree().getFrame().setModified(true);
    }
}
