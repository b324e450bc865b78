package com.welneria.internal.gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog whose content is a tabbed pane of {@link DialogTab}s. OK saves all tabs and closes the dialog
 * only if every tab accepts its input.
 */
public class TabbedDialog extends BaseDialog {
    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final List<DialogTab> tabs = new ArrayList<>();

    public TabbedDialog(@Nullable Window owner) {
        super(owner);
    }

    @Override
    protected JComponent createCenterPanel() {
        return tabbedPane;
    }

    /**
     * Adds the tab and loads its settings.
     */
    public void addTab(@NotNull String title, @NotNull DialogTab tab) {
        tabs.add(tab);
        tabbedPane.addTab(title, tab);
        tab.loadSettings();
    }

    @NotNull
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    @Override
    protected void doOk() {
        for (DialogTab tab : tabs) {
            if (!tab.saveSettings()) {
                tabbedPane.setSelectedComponent(tab);
                return;
            }
        }
        super.doOk();
    }
}
