package com.welneria.internal.gui.menus;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Collects menu entries under ordering keys and builds them into a popup menu, a menu or a menu
 * bar. Entries are placed by ascending key; entries with the same key keep the order in which they
 * were added. Separators are only placed between entries: leading, trailing and repeated
 * separators are dropped when the menu is built.
 */
public class PopupMenuBuilder {
    public static final Integer ADD_SECTION = 50;
    public static final Integer GROUP_ENABLE = 80;
    public static final Integer GROUP_ITEM = 100;
    public static final Integer FIRST_SECTION = 100;
    public static final Integer MAIN_GROUP = 100;
    public static final Integer DEFAULT_GROUP = 100;
    public static final Integer DEFAULT_SECTION = 100;
    public static final Integer EDIT_SECTION = 200;
    public static final Integer VIEW_SECTION = 300;
    public static final Integer THIRD_SECTION = 300;
    public static final Integer INSERT_GROUP = 400;
    public static final Integer MENU_POSITION = 500;
    public static final Integer SETTINGS_SECTION = 900;

    private final List<Entry> entries = new ArrayList<>();

    public void addAction(Action action, Integer key) {
        insert(new Entry(key, action, null));
    }

    public void addItem(Action action, Integer key) {
        addAction(action, key);
    }

    public void add(Action action, Integer key) {
        addAction(action, key);
    }

    public void add(JComponent item, Integer key) {
        insert(new Entry(key, null, item));
    }

    public void addSeparator(Integer key) {
        insert(new Entry(key, null, null));
    }

    public boolean isEmpty() {
        for (Entry entry : entries) {
            if (!entry.isSeparator()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the collected entries to the menu. The menu keeps what it held before.
     */
    public void buildMenu(JPopupMenu menu) {
        build(menu);
    }

    public void buildMenu(JMenu menu) {
        build(menu.getPopupMenu());
    }

    /**
     * Adds the collected entries to any container, for example a menu bar that takes menus.
     */
    public void build(JComponent target) {
        boolean pendingSeparator = false;
        boolean hasItems = target.getComponentCount() > 0;
        for (Entry entry : entries) {
            if (entry.isSeparator()) {
                pendingSeparator = hasItems;
                continue;
            }
            if (pendingSeparator) {
                target.add(target instanceof JPopupMenu ? new JPopupMenu.Separator() : new JSeparator());
                pendingSeparator = false;
            }
            target.add(entry.createComponent());
            hasItems = true;
        }
    }

    private void insert(Entry entry) {
        int index = 0;
        while (index < entries.size() && entries.get(index).key <= entry.key) {
            index++;
        }
        entries.add(index, entry);
    }

    private static class Entry {
        private final int key;
        private final Action action;
        private final JComponent component;

        private Entry(int key, Action action, JComponent component) {
            this.key = key;
            this.action = action;
            this.component = component;
        }

        private boolean isSeparator() {
            return action == null && component == null;
        }

        private Component createComponent() {
            return component != null ? component : new JMenuItem(action);
        }
    }
}
