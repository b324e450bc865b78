/*
 * Serves as the wizard context for the preview: pressing any control button only hides the preview
 * dialog instead of navigating, and the style manager is the dialog's own.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.styles.StyleManager;
import com.install4j.runtime.installer.DummyWizardContext;

public class PreviewWizardContext extends DummyWizardContext {

    private PreviewInstallerContext installerContext;

    public PreviewWizardContext(PreviewInstallerContext installerContext) {
        this.installerContext = installerContext;
    }

    public void pressControlButton(ControlButtonType buttonType) {
        this.installerContext.getDialog().setVisible(false);
    }

    public StyleManager getStyleManager() {
        return installerContext.getDialog().getStyleManager();
    }
}
