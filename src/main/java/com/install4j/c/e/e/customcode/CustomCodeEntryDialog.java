/*
 * Defines or edits a single custom code entry, offering every CustomCodeEntryType as a choice and
 * fixing the title, width and help id. The custom code panel's frame is passed for all three
 * parent arguments of the base constructor.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.build.Messages2;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.entry.panel.EntryDialog;

import java.util.Arrays;
import java.util.List;

public class CustomCodeEntryDialog extends EntryDialog {

    private final static String HELP_ID = "install4j.steps.installer.dialogs.customCodeEntry";
    private static final int FRAME_WIDTH = 550;

    public CustomCodeEntryDialog(CustomCodePanel customCodePanel) {
        super(customCodePanel.getFrame(), customCodePanel.getFrame(), customCodePanel.getFrame());
        // initDialog runs only after the base constructor has finished.
        initDialog();
    }

    @Override
    protected List<? extends com.install4j.entry.panel.EntryType> getTypes() {
        // The enum declaration order sets the order in which entry types are offered.
        return Arrays.asList(CustomCodeEntryType.values());
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("customCode.entry.dialog.title", "Define Custom Code Entry");
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }
}
