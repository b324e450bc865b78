package com.install4j.associations.ui;

import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.AotCachePanel;

/**
 * The AOT cache page of the launcher wizard.
 */
public class AotCacheScreen extends AotCachePanel {

    public AotCacheScreen(LauncherWizard wizard) {
        super(wizard);
    }
}
