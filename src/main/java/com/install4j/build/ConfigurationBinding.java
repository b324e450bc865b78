/*
 * Binds the icon mode chooser to the shared configuration defaults, so every icon mode it reads or
 * writes is the one stored in the single ConfigDefaults instance.
 */
package com.install4j.build;

import com.welneria.internal.gui.IconModeChooser;
import com.welneria.internal.util.IconMode;
import com.install4j.config.ConfigDefaults;

import java.awt.event.ActionListener;

public class ConfigurationBinding extends IconModeChooser implements ActionListener {

    @Override
    protected void setIconMode(IconMode iconMode) {
        ConfigDefaults.getInstance().setIconMode(iconMode);
    }

    @Override
    protected IconMode getIconMode() {
        return ConfigDefaults.getInstance().getIconMode();
    }

}
