package com.install4j.build;

import com.welneria.internal.gui.KeyMasks;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The "Window" menu of a project window: switches to the next or previous project window and lists
 * all open project windows.
 */
public class WindowMenu extends JMenu {
    /**
     * The longest directory text shown for a project window in the list.
     */
    public static final AtomicInteger maxFileLength = new AtomicInteger(60);

    private final ProjectFrame frame;
    private final Action nextAction;
    private final Action previousAction;

    public WindowMenu(ProjectFrame frame) {
        super(Messages2.message("window.menu", "Window"));
        this.frame = frame;
        setMnemonic('W');
        nextAction = new AbstractAction(Messages2.message("window.next.action", "Next Project Window")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                WindowManager.switchWindow(true, WindowMenu.this.frame);
            }
        };
        nextAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_QUOTE, KeyMasks.menuMask));
        previousAction = new AbstractAction(Messages2.message("window.previous.action", "Previous Project Window")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                WindowManager.switchWindow(false, WindowMenu.this.frame);
            }
        };
        previousAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_QUOTE, KeyMasks.menuMask | KeyEvent.SHIFT_DOWN_MASK));
        setNavigationEnabled(WindowManager.getOpenWindows().size() > 1);
        rebuild();
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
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
     * Switching is possible only while more than one project window is open.
     */
    public void setNavigationEnabled(boolean enabled) {
        nextAction.setEnabled(enabled);
        previousAction.setEnabled(enabled);
    }

    private void rebuild() {
        removeAll();
        add(nextAction);
        add(previousAction);
        addSeparator();
        for (ProjectFrame openFrame : WindowManager.getOpenWindows()) {
            // A project that was never saved has no file to name, so its window title is listed.
            String title = openFrame.getConfig().isUntitled() ? openFrame.getTitle() : openFrame.getWindowListTitle();
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(title, openFrame == frame);
            item.addActionListener(e -> WindowManager.bringToFront(openFrame));
            add(item);
        }
    }
}
