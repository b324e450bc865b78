package com.welneria.internal.gui.selector.form;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Panel of input components that belong together. Components are registered with the panel and,
 * through it, with its parent panel, so the outermost panel knows every input of a nested form:
 * enabling or disabling a panel applies to all its registered components.
 */
public class ValidatingPanel extends JPanel {
    private final ValidatingPanel parent;
    private final List<Component> components = new ArrayList<>();

    public ValidatingPanel(@Nullable ValidatingPanel parent) {
        this.parent = parent;
    }

    /**
     * Registers the component with this panel and its parents and returns it.
     */
    public <T extends Component> T register(T component) {
        if (!components.contains(component)) {
            components.add(component);
        }
        if (parent != null && component != parent) {
            parent.register(component);
        }
        return component;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component component : components) {
            if (component != this) {
                component.setEnabled(enabled);
            }
        }
    }
}
