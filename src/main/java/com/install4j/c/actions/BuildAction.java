/*
 * Action that asks the project frame to start a build in BUILD mode. It holds no state besides the
 * frame and shows a small icon plus a 32-pixel large icon in the tool bar.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.compiler.BuildMode;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Starts a regular build of the selected media files.
 */
public class BuildAction extends LocalizedAction {
    /**
     * Loaded once when the class initializes and public, because BuildToggleAction reuses it as
     * its start icon.
     */
    public static final Icon largeIcon = AppUi.loadIconVariant("build_large.svg", 32);

    private final ProjectFrame frame;

    public BuildAction(ProjectFrame frame) {
        super(Messages2.message("build.start.action", "Start &Build"), AppUi.loadIcon("build.svg"));
        this.frame = frame;
        putValue(LARGE_ICON_KEY, largeIcon);
        setShortDescription(Messages2.message("build.start.description", "Build the selected media files"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.startBuild(BuildMode.BUILD);
    }
}
