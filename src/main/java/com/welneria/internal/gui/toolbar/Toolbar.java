/*
 * Collects tool bar entries in a list kept sorted by ordering key, and builds one Box from them
 * when a component getter is first called. Entries added after that go into the list and the box
 * at the same index, so the box's children always mirror the list. The first getter fixes the
 * orientation; separators, spacers and glue are created for that orientation only when they are
 * shown.
 */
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
    /**
     * These aliases all share key 100, so entries added under any of them fall into one group, in
     * the order they were added.
     */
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

    /**
     * Pixel size of spacer struts and of a separator's thickness.
     */
    private static final int SPACER_SIZE = 8;

    private enum Kind { COMPONENT, SEPARATOR, SPACER, GLUE }

    /**
     * One ordered slot of the tool bar; shown records what show placed in the box, which for a
     * separator, spacer or glue is created at that point.
     */
    private static class Entry {
        private final int key;
        private final Kind kind;
        private final Component component;
        private Component shown;

        /**
         * The key parameter is a primitive int, so passing a null Integer key fails with a
         * NullPointerException here.
         */
        private Entry(int key, Kind kind, Component component) {
            this.key = key;
            this.kind = kind;
            this.component = component;
        }
    }

    private final boolean showText;
    private final List<Entry> entries = new ArrayList<>();
    private Box box;
    private boolean horizontal;

    /**
     * @param showText true if buttons show their text next to the icon
     */
    public Toolbar(boolean showText) {
        this.showText = showText;
    }

    /**
     * Adds a button for the action and returns it.
     */
    public AbstractButton addAction(Action action, Integer key) {
        AbstractButton button = createButton(action);
        insert(new Entry(key, Kind.COMPONENT, button));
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
        // Buttons added directly get the same styling as buttons created from actions.
        if (component instanceof AbstractButton button) {
            configureButton(button);
        }
        // Adding a component that is already present moves it: the old entry is removed from both
        // the list and the box before inserting, which keeps their indexes aligned.
        entries.removeIf(entry -> entry.component == component);
        if (box != null) {
            box.remove(component);
        }
        insert(new Entry(key, Kind.COMPONENT, component));
        return component;
    }

    public void addSeparator(Integer key) {
        insert(new Entry(key, Kind.SEPARATOR, null));
    }

    public void addSpacer(Integer key) {
        insert(new Entry(key, Kind.SPACER, null));
    }

    public void addGlue(Integer key) {
        insert(new Entry(key, Kind.GLUE, null));
    }

    /**
     * The tool bar as a column of buttons. The orientation is fixed by the first call of a
     * component getter; later calls return the same component.
     */
    public Box getComponent() {
        return getBox(false);
    }

    public Box getBox() {
        return getBox(false);
    }

    public Box createBox() {
        return getBox(false);
    }

    public Box getVerticalComponent() {
        return getBox(false);
    }

    /**
     * The tool bar as a row of buttons.
     */
    public Box getHorizontalComponent() {
        return getBox(true);
    }

    private Box getBox(boolean horizontalBox) {
        // Only the first call builds the box; for example, getComponent followed by
        // getHorizontalComponent returns the same vertical box.
        if (box == null) {
            horizontal = horizontalBox;
            box = horizontal ? Box.createHorizontalBox() : Box.createVerticalBox();
            for (Entry entry : entries) {
                box.add(show(entry));
            }
        }
        return box;
    }

    protected AbstractButton createButton(Action action) {
        JButton button = new JButton(action);
        configureButton(button);
        return button;
    }

    private void configureButton(AbstractButton button) {
        // Icon-only display hides the action's text unless showText is set; a button without an
        // icon always keeps its text.
        if (button.getIcon() != null && !showText) {
            button.setHideActionText(true);
        }
        button.setFocusable(false);
        button.setMargin(new Insets(2, 2, 2, 2));
        // An existing tool tip is kept; otherwise the action's short description is used, falling
        // back to its name.
        if (button.getAction() != null && button.getToolTipText() == null) {
            Object description = button.getAction().getValue(Action.SHORT_DESCRIPTION);
            button.setToolTipText(description != null ? description.toString() : (String)button.getAction().getValue(Action.NAME));
        }
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    private Component show(Entry entry) {
        // The kind decides what is shown, and spacers and glue follow the orientation fixed in
        // getBox.
        entry.shown = switch (entry.kind) {
            case COMPONENT -> entry.component;
            case SEPARATOR -> createSeparator();
            case SPACER -> horizontal ? Box.createHorizontalStrut(SPACER_SIZE) : Box.createVerticalStrut(SPACER_SIZE);
            case GLUE -> horizontal ? Box.createHorizontalGlue() : Box.createVerticalGlue();
        };
        return entry.shown;
    }

    private Component createSeparator() {
        // The line runs across the box: a horizontal box gets a vertical separator and a vertical
        // box gets a horizontal one.
        JSeparator separator = new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
        separator.setPreferredSize(horizontal ? new Dimension(SPACER_SIZE, 20) : new Dimension(20, SPACER_SIZE));
        separator.setMaximumSize(horizontal ? new Dimension(SPACER_SIZE, Integer.MAX_VALUE) : new Dimension(Integer.MAX_VALUE, SPACER_SIZE));
        return separator;
    }

    /**
     * Puts the entry after every entry whose key is not greater than its own.
     */
    private void insert(Entry entry) {
        int index = 0;
        // Example: with keys 100, 100 and 500, a new key of 100 stops at index 2, after both 100s
        // and before 500, because the comparison is less than or equal.
        while (index < entries.size() && entries.get(index).key <= entry.key) {
            index++;
        }
        entries.add(index, entry);
        if (box != null) {
            // The same index is used because the box's children match the list one to one.
            box.add(show(entry), index);
            box.revalidate();
        }
    }
}
