/*
 * Window for managing colorization rules: SelectorDialog supplies the frame, and createSelector
 * plugs in a ColorizationList that owns the rules and their editing. The center panel from the
 * superclass gets an extra note about the flame graph's context-menu actions, and the window is
 * 600 by 400.
 */
package com.welneria.internal.gui.colorization;

import static com.welneria.internal.gui.SwingMessages.getMessage;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.selector.SelectorDialog;
import com.welneria.internal.gui.selector.file.SelectorBase;

import java.awt.Window;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;

public class ColorizationsDialog extends SelectorDialog {

    public ColorizationsDialog(Window owner) {
        super(owner);
        initDialog();
    }

    /**
     * Returns the concrete list type; createSelector delegates here.
     */
    protected ColorizationList createList() {
        return new ColorizationList(this);

    }

    @Override
    protected JComponent createCenterPanel() {
        JComponent centerPanel = super.createCenterPanel();

        // Appended as the last component of the panel built by the superclass.
        centerPanel.add(new DescriptionLabel(getMessage("colorization.actions.label",
                "Colorization actions based on the text of the selected node are "
                + "available in the context menu of the flame graph.")));

        return centerPanel;
    }

    @Nls
    @Override
    protected String getTitleText() {
        return getMessage("manage.colorizations.action", "Manage Colorizations");
    }

    @Override
    protected int getFrameWidth() {
        return 600;
    }

    @Override
    protected int getFrameHeight() {
        return 400;
    }


    @Override
    protected SelectorBase createSelector() {
        return createList();
    }

}
