package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.IdDisplayListener;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the IDs of launchers, media files, screens, actions and other elements. The setting is
 * global, so all project windows follow it.
 */
public class ShowIdsAction extends LocalizedAction implements IdDisplayListener {

    public ShowIdsAction() {
        super(Messages2.message("project.showIds.action", "Show &IDs"), AppUi.loadIcon("show_ids.svg"));
        setShortDescription(Messages2.message("project.showIds.description", "Show the IDs of the configured elements"));
        putValue(SELECTED_KEY, ConfigDefaults.getInstance().isShowIds());
        ConfigDefaults.getInstance().addIdDisplayListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfigDefaults.getInstance().setShowIds(Boolean.TRUE.equals(getValue(SELECTED_KEY)));
    }

    @Override
    public void idDisplaySettingChanged() {
        putValue(SELECTED_KEY, ConfigDefaults.getInstance().isShowIds());
    }
}
