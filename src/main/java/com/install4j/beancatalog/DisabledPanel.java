/*
 * Shows a centered message saying that a bean of the given type is disabled and how to enable it.
 * The label stays empty until showDisabledMessage fills in the type's label.
 */
package com.install4j.beancatalog;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.MigPanel;
import com.install4j.config.application.BeanType;
import com.install4j.build.Messages2;

import net.miginfocom.swing.MigLayout;

public class DisabledPanel extends MigPanel {

    private HtmlLabel messageLabel;

    public DisabledPanel() {
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        messageLabel = new HtmlLabel("");
        // Centered both ways inside the single growing cell.
        add(messageLabel, "align 50% 50%");
    }

    public void showDisabledMessage(BeanType beanType) {
        messageLabel.setText(Messages2.buildHtml("disabled.panel.message", "<p align=\"center\">This  {0,comment:bean type name} is <b>disabled</b> and is not included in the installer.<br/><br/>To enable it, please right-click the {0} and choose<br/><b>Enable Selected</b> from the context menu.</p>").format(beanType.getLabel(false)));
    }
}
