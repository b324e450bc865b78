package com.install4j.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.ui.sections.ConfigTreeProvider;
import com.install4j.ui.sections.WizardStep;

import java.awt.Rectangle;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Brings back the place where an edit was made before the edit is undone or redone, so the user
 * sees the value change.
 */
public interface ViewActivator {

    /**
     * Shows the view that the edit belongs to.
     */
    void activate();

    /**
     * Remembers the state of the view (selection, scroll position) when the edit is recorded.
     */
    default void saveState() {
    }

    /**
     * Restores what {@link #saveState()} remembered.
     */
    default void restoreState() {
    }

    /**
     * The object that was edited, or null if it is not known.
     */
    @Nullable
    default Object getEditedObject() {
        return null;
    }

    /**
     * An activator that shows nothing.
     */
    static ViewActivator noop() {
        return () -> {
        };
    }

    /**
     * An activator that selects the view item in its view container and scrolls it into view. A
     * null item gives null: the change is then applied but not recorded.
     */
    @Nullable
    static ViewActivator forViewSelectorItem(@Nullable ViewSelectorItem item, ChangeTarget target) {
        if (item == null) {
            return null;
        }
        return () -> showItem(item);
    }

    static ViewActivatorProvider providerForViewSelectorItem(@Nullable ViewSelectorItem item, ChangeTarget target) {
        return () -> forViewSelectorItem(item, target);
    }

    private static void showItem(ViewSelectorItem item) {
        // Steps and sections know how to bring themselves to the front of the project window.
        if (item instanceof WizardStep step) {
            step.activate();
        } else if (item instanceof ConfigTreeProvider section) {
            section.activate();
        } else if (item instanceof JComponent component) {
            component.scrollRectToVisible(new Rectangle(0, 0, component.getWidth(), component.getHeight()));
        }
    }
}
