/*
 * Shows the host's recent files as a submenu. rebuild() reads the host's list whenever the menu is
 * selected. Each entry reopens its file with parameters fetched from the host at click time, and
 * the clear entry empties the host's list and then saves it.
 */
package com.welneria.internal.gui.recent;

import com.welneria.internal.gui.SwingMessages;

import java.io.File;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jetbrains.annotations.Nls;

/**
 * Menu with the recently opened files of its host. The entries are rebuilt each time the menu
 * opens; the last entry clears the list.
 */
public class ReopenMenu extends JMenu {
    private final RecentProjectsHost host;

    public ReopenMenu(@Nls String title, RecentProjectsHost host) {
        super(title);
        this.host = host;
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                // Rebuilding here rather than once in the constructor makes changes to the host's
                // list appear the next time the menu opens.
                rebuild();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /**
     * Adds this menu to the end of the given menu.
     */
    public void attach(JMenu menu) {
        menu.add(this);
    }

    private void rebuild() {
        removeAll();
        List<String> files = host.getRecentFiles();
        int number = 1;
        for (String file : files) {
            // Only the first nine entries get a number prefix. A file /a/b.txt as entry 3 shows "3
            // b.txt", while a tenth entry shows just its file name; the full path goes into the
            // tooltip.
            JMenuItem item = new JMenuItem(number <= 9 ? number + " " + new File(file).getName() : new File(file).getName());
            if (number <= 9) {
                item.setMnemonic('0' + number);
            }
            item.setToolTipText(file);
            item.addActionListener(e -> host.openRecentFile(file, host.getRecentFileParameters(file)));
            add(item);
            number++;
        }
        if (files.isEmpty()) {
            JMenuItem empty = new JMenuItem(SwingMessages.getMessage("no.recent.files.label", "No recent files"));
            empty.setEnabled(false);
            add(empty);
        } else {
            addSeparator();
            JMenuItem clear = new JMenuItem(SwingMessages.getMessage("clear.recent.files.action", "Clear List"));
            clear.addActionListener(e -> {
                // The list returned by the host is cleared in place and then saved; the open menu
                // is not rebuilt until it is selected again.
                host.getRecentFiles().clear();
                host.saveRecentFiles();
            });
            add(clear);
        }
    }
}
