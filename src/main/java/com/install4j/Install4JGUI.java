package com.install4j;

import com.install4j.runtime.installer.helper.InstallerUtil;
import com.welneria.internal.util.StartupTimer;

/**
 * Main class of the IDE: creates the GUI application and runs it with the command line (the first
 * argument is the project file to open).
 */
public final class Install4JGUI {

    private Install4JGUI() {
    }

    public static void main(final String[] args) {
        StartupTimer.log("GUI main");
        InstallerUtil.setStartupVmParameters();
        Install4JApplication.create(true);
        Install4JApplication.getInstance().run(args);
    }
}
