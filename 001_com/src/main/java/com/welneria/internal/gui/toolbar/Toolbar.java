package com.welneria.internal.gui.toolbar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Builds a tool bar from actions and components. Every entry is added under an ordering key: the
 * entries are laid out by ascending key, and entries with the same key keep the order in which
 * they were added. The keys leave room between them, so subclasses can put entries in between.
 */
public class Toolbar {
    public static final Integer GROUP_ACTIONS = 100;
    public static final Integer MAIN_GROUP = GROUP_ACTIONS;
    public static final Integer DEFAULT = GROUP_ACTIONS;
    public static final Integer DEFAULT_GAP = GROUP_ACTIONS;
    public static final Integer DEFAULT_STYLE = GROUP_ACTIONS;
    public static final Integer BUTTON = GROUP_ACTIONS;
    public static final Integer INSERT_GROUP = 150;
    public static final Integer GROUP_SEPARATOR = 490;
    public static final Integer GROUP_MOVE = 500;
    public static final Integer EXTRA_GROUP = 600;
    public static final Integer TRAILING = 900;
    public static final Integer END = 1000;

    private static final int SPACER_SIZE = 8;

    private final boolean horizontal;
    private final Box box;
    private final List<Integer> keys = new ArrayList<>();

    /**
     * @param horizontal true for a row of buttons, false for a column
     */
    public Toolbar(boolean horizontal) {
        this.horizontal = horizontal;
        box = horizontal ? Box.createHorizontalBox() : Box.createVerticalBox();
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Adds a button for the action and returns it.
     */
    public AbstractButton addAction(Action action, Integer key) {
        AbstractButton button = createButton(action);
        insert(button, key);
        return button;
    }

    public AbstractButton addItem(Action action, Integer key) {
        return addAction(action, key);
    }

    public AbstractButton addAt(Action action, Integer key) {
        return addAction(action, key);
    }

    public AbstractButton addButton(Action action, Integer key) {
        return addAction(action, key);
    }

    public Component addButton(Component button, Integer key) {
        return addComponent(button, key);
    }

    public AbstractButton add(Action action, Integer key) {
        return addAction(action, key);
    }

    public Component add(Component component, Integer key) {
        return addComponent(component, key);
    }

    public Component addComponent(Component component, Integer key) {
        if (component instanceof AbstractButton) {
            configureButton((AbstractButton)component);
        }
        insert(component, key);
        return component;
    }

    public void addSeparator(Integer key) {
        JSeparator separator = new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
        Dimension size = horizontal ? new Dimension(SPACER_SIZE, 20) : new Dimension(20, SPACER_SIZE);
        separator.setMaximumSize(horizontal ? new Dimension(SPACER_SIZE, Integer.MAX_VALUE) : new Dimension(Integer.MAX_VALUE, SPACER_SIZE));
        separator.setPreferredSize(size);
        insert(separator, key);
    }

    public void addSpacer(Integer key) {
        insert(horizontal ? Box.createHorizontalStrut(SPACER_SIZE) : Box.createVerticalStrut(SPACER_SIZE), key);
    }

    public void addGlue(Integer key) {
        insert(horizontal ? Box.createHorizontalGlue() : Box.createVerticalGlue(), key);
    }

    public Box getComponent() {
        return box;
    }

    public Box getBox() {
        return box;
    }

    public Box createBox() {
        return box;
    }

    protected AbstractButton createButton(Action action) {
        JButton button = new JButton(action);
        configureButton(button);
        return button;
    }

    private void configureButton(AbstractButton button) {
        if (button.getIcon() != null) {
            button.setHideActionText(true);
        }
        button.setFocusable(false);
        button.setMargin(new Insets(2, 2, 2, 2));
        if (button.getAction() != null && button.getToolTipText() == null) {
            Object description = button.getAction().getValue(Action.SHORT_DESCRIPTION);
            button.setToolTipText(description != null ? description.toString() : (String)button.getAction().getValue(Action.NAME));
        }
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    /**
     * Puts the component after every entry whose key is not greater than the given one. A
     * component that is already in the bar is moved.
     */
    private void insert(Component component, Integer key) {
        int existing = indexOf(component);
        if (existing >= 0) {
            box.remove(existing);
            keys.remove(existing);
        }
        int index = 0;
        while (index < keys.size() && keys.get(index) <= key) {
            index++;
        }
        keys.add(index, key);
        box.add(component, index);
        box.revalidate();
    }

    private int indexOf(Component component) {
        Component[] components = box.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component) {
                return i;
            }
        }
        return -1;
    }
}
