package com.install4j.associations.ui;

import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.ProductVersionInfoPage;

/**
 * The Windows version info page of the launcher wizard, with product version and company name.
 */
public class VersionInfoScreen extends ProductVersionInfoPage {

    public VersionInfoScreen(LauncherWizard wizard) {
        super(wizard);
    }
}
