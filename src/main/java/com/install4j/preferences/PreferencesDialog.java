/*
 * Creates the preferences dialog owned by the main project frame, with fixed size hints and three
 * tabs: appearance, updates and miscellaneous. Each tab receives this dialog and can reach the
 * main frame through getMainFrame.
 */
package com.install4j.preferences;

import com.welneria.internal.gui.TabbedDialog;
import com.install4j.build.ProjectFrame;

import static com.install4j.build.Messages2.message;

public class PreferencesDialog extends TabbedDialog {

    private static final int frameWidth = 480;
    private static final int frameHeight = 480;

    public PreferencesDialog(ProjectFrame mainFrame) {
        super(mainFrame);
        initDialog();
    }

    @Override
    protected int getFrameWidth() {
        return frameWidth;
    }

    @Override
    protected int getFrameHeight() {
        return -frameHeight;
    }

    @Override
    protected String getTitleText() {
        return message("preferences.title", "Preferences");
    }

    public ProjectFrame getMainFrame() {
        return (ProjectFrame)getOwner();
    }

    @Override
    protected void setupComponent() {
        // The superclass setup runs first, and the tabs are then added in the order they appear.
        super.setupComponent();
        addTab(message("preferences.appearance.tab", "Appearance"), new AppearancePanel(this));
        addTab(message("preferences.updates.tab", "Updates"), new UpdatesPanel(this));
        addTab(message("preferences.miscellaneous.tab", "Miscellaneous"), new MiscPanel(this));
    }

}
