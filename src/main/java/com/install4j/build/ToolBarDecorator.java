package com.install4j.build;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Gives the buttons of a tool bar a uniform look: rollover borders, no focus, and the action's
 * description as tooltip. Buttons added later are treated the same way.
 */
public class ToolBarDecorator {

    public void attach(JToolBar toolBar) {
        toolBar.setRollover(true);
        for (Component component : toolBar.getComponents()) {
            decorate(component);
        }
        toolBar.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                decorate(e.getChild());
            }
        });
    }

    private static void decorate(Component component) {
        if (component instanceof AbstractButton button) {
            button.setFocusable(false);
            button.setRolloverEnabled(true);
            Action action = button.getAction();
            if (action != null && button.getToolTipText() == null) {
                Object description = action.getValue(Action.SHORT_DESCRIPTION);
                button.setToolTipText(description != null ? description.toString() : (String) action.getValue(Action.NAME));
            }
        }
    }
}
