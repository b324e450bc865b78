/*
 * Splash screen text lines page of the launcher wizard whose only change is an HTML description of
 * updating the status line at runtime through SplashScreen.writeMessage.
 */
package com.install4j.associations.ui;

import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.SplashTextLinesPage;

import org.jetbrains.annotations.NotNull;

public class SplashStatusScreen extends SplashTextLinesPage {

    public SplashStatusScreen(LauncherWizard wizard) {
        super(wizard);
    }

    @NotNull
    protected String getStatusDescription() {
        return Messages2.html("launcher.wizard.screen.textLines.statusLine.description", "The status line on the splash screen can be dynamically updated with the <a href=\"install4j.api.launcher\">launcher client API</a> by calling <tt>SplashScreen.</tt><tt>writeMessage(...)</tt>.");
    }

}
