/*
 * Redirection page of the launcher wizard that only passes the wizard to RedirectionPage.
 */
package com.install4j.associations.ui;

import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.RedirectionPage;

public class PlainScreen extends RedirectionPage {

    public PlainScreen(LauncherWizard key) {
        super(key);
    }
}
