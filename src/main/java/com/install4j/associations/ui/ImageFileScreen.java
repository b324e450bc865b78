/*
 * Splash screen page of the launcher wizard that accepts only png and gif images and adds a retina
 * notice to the inherited rows.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.SplashScreenPage;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import javax.swing.JPanel;

public class ImageFileScreen extends SplashScreenPage {

    private static final String[] imageExtensions = new String[] {"png","gif"};

    public ImageFileScreen(LauncherWizard wizard) {
        super(wizard);
    }

    protected String[] getImageExtensions() {
        return imageExtensions;
    }

    protected void addExtraRows(JPanel panel) {
        super.addExtraRows(panel);
        // The skip constraint leaves one layout cell empty before the notice, and the notice is
        // bound to the show check box.
        panel.add(BorderUtil.bindToCheckBox(new HtmlLabel(BeanInfoUtil.RETINA_NOTICE), getShowCheckBox()), "skip, growx");
    }
}
