package com.install4j.c.e.dialogs;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drop-down of the project's installer applications. The first entry stands for "no
 * application" and has the empty id.
 */
public class ApplicationSelector extends JComboBox<ConfigItem> {
    private final ProjectFrame frame;

    public ApplicationSelector(@NotNull ProjectFrame frame) {
        this.frame = frame;
        reload();
    }

    /**
     * Rebuilds the entries from the project, keeping the selected id where it still exists.
     */
    public void reload() {
        String selectedId = getSelectedId();
        removeAllItems();
        addItem(new ConfigItem(null, "", Messages2.message("applicationSelector.none", "[None]")));
        for (ApplicationConfig application : frame.getConfig().getInstallerGui().getApplications()) {
            addItem(new ConfigItem(application, application.getId(), application.getDisplayName(false)));
        }
        setSelectedId(selectedId);
    }

    /**
     * Selects the application with this id; an unknown or empty id selects "no application".
     */
    public void setSelectedId(@Nullable String id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i).getId().equals(id)) {
                setSelectedIndex(i);
                return;
            }
        }
        if (getItemCount() > 0) {
            setSelectedIndex(0);
        }
    }

    /**
     * The id of the selected application, or the empty string for none.
     */
    @NotNull
    public String getSelectedId() {
        ConfigItem item = getSelectedItem();
        return item == null ? "" : item.getId();
    }

    @Override
    @Nullable
    public ConfigItem getSelectedItem() {
        return (ConfigItem) super.getSelectedItem();
    }
}
