package com.welneria.internal.gui;

import com.welneria.internal.util.IconMode;

import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu for choosing how tool bar buttons are shown (large icons with text, large icons, small icons).
 * Choosing a mode stores it through {@link #setIconMode(IconMode)} and updates all tool bar buttons.
 */
public abstract class IconModeChooser extends JMenu {
    private final Map<IconMode, JRadioButtonMenuItem> items = new EnumMap<>(IconMode.class);

    protected IconModeChooser() {
        super(SwingMessages.getMessage("iconMode.menu", "Toolbar Icons"));
        ButtonGroup group = new ButtonGroup();
        for (IconMode mode : IconMode.values()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(mode.getTitle());
            item.setActionCommand(mode.name());
            item.addActionListener(this::actionPerformed);
            group.add(item);
            items.put(mode, item);
            add(item);
        }
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                JRadioButtonMenuItem item = items.get(getIconMode());
                if (item != null) {
                    item.setSelected(true);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Stores the chosen icon mode. */
    protected abstract void setIconMode(IconMode iconMode);

    /** The stored icon mode. */
    protected abstract IconMode getIconMode();

    public void actionPerformed(ActionEvent e) {
        IconMode mode = IconMode.valueOf(e.getActionCommand());
        setIconMode(mode);
        LocalizedAction.setIconMode(null, mode);
        LocalizedAction.updateAllButtons(null);
    }
}
