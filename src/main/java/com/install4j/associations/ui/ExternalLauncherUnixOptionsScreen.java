/*
 * Unix options page for an external launcher, built on UnixOptionsScreen, that adds a check box
 * for starting the service automatically. hasCustomScript returns false, and addExtraRows puts the
 * check box row into the base layout. loadSettings and saveSettings copy the check box state after
 * the base settings.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.LayoutHelper;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Unix options of an external launcher: the file mode and whether a service is started
 * automatically. External launchers have no generated script, so there is no script fragment.
 */
public class ExternalLauncherUnixOptionsScreen extends UnixOptionsScreen {
    private static final String screenName = ExternalLauncherUnixOptionsScreen.class.getName();

    private JCheckBox autoStartCheckBox;

    public ExternalLauncherUnixOptionsScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = getLauncherConfig();
        if (launcher != null) {
            autoStartCheckBox.setSelected(launcher.isUnixAutoStart());
        }
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Unlike loadSettings there is no null check, so saving needs a launcher.
        getLauncherConfig().setUnixAutoStart(autoStartCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        // The check box is made before super.createComponents(), so it is already set for anything
        // that base call uses, such as a call to addExtraRows.
        autoStartCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.unix.autoStart.label", "Start service automatically"));
        super.createComponents();
    }

    @Override
    protected boolean hasCustomScript() {
        return false;
    }

    @Override
    protected void addExtraRows(JPanel panel) {
        LayoutHelper.addCheckBoxRow(autoStartCheckBox, "spanx", panel, Messages2.html("launcher.wizard.screen.unix.autoStart.description",
                "If the external launcher is a service, it is started automatically when the system boots."));
    }
}
