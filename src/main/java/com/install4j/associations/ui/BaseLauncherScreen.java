package com.install4j.associations.ui;

import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.ManifestPage;

/**
 * The Windows manifest page of the launcher wizard.
 */
public class BaseLauncherScreen extends ManifestPage {

    public BaseLauncherScreen(LauncherWizard wizard) {
        super(wizard);
    }
}
