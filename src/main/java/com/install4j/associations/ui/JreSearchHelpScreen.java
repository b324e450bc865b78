package com.install4j.associations.ui;

import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.VmTypePage;

/**
 * The preferred VM page of the launcher wizard. It adds where the JRE itself is chosen.
 */
public class JreSearchHelpScreen extends VmTypePage {

    public JreSearchHelpScreen(LauncherWizard wizard) {
        super(wizard);
    }

    @Override
    protected String getExtraHelp() {
        return Messages2.html("launcher.wizard.screen.vmType.jreSearch.help",
                " The JRE is selected according to the search sequence in the \"JRE bundles\" step of the General Settings section.");
    }
}
