package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

/**
 * An action that shows a popup menu below the component that performed it. The popup is built from the
 * added menus: a single menu contributes its items, several menus are added as submenus.
 */
public abstract class DropDownAction extends LocalizedAction {
    private final List<JMenu> menus = new ArrayList<>();

    protected DropDownAction() {
    }

    /**
     * Adds a menu at the index in the list of menus.
     */
    public void addMenu(@NotNull JMenu menu, int index) {
        menus.add(Math.max(0, Math.min(index, menus.size())), menu);
    }

    /** Called before the popup menu is shown, to update its entries. */
    protected void preparePopupMenu(@NotNull JPopupMenu popupMenu) {
    }

    /** Whether a tool bar button for this action is a split button with a separate arrow. */
    protected boolean isSplitButton() {
        return false;
    }

    @NotNull
    protected JPopupMenu createPopupMenu() {
        if (menus.size() == 1) {
            return menus.get(0).getPopupMenu();
        }
        JPopupMenu popupMenu = new JPopupMenu();
        for (JMenu menu : menus) {
            popupMenu.add(menu);
        }
        return popupMenu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof Component source) || !source.isShowing()) {
            return;
        }
        JPopupMenu popupMenu = createPopupMenu();
        preparePopupMenu(popupMenu);
        popupMenu.show(source, 0, source.getHeight());
    }
}
