package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.compiler.BuildMode;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Build menu and tool bar: starts a build, and while a build is running, stops it.
 */
public class BuildToggleAction extends LocalizedAction {
    private static final Icon START_ICON = AppUi.loadIcon("build.svg");
    private static final Icon START_LARGE_ICON = BuildAction.largeIcon;
    private static final Icon STOP_ICON = AppUi.loadIcon("stop_build.svg");
    private static final Icon STOP_LARGE_ICON = AppUi.loadIconVariant("stop_build_large.svg", 32);

    private final ProjectFrame frame;
    private boolean building;

    public BuildToggleAction(ProjectFrame frame) {
        this.frame = frame;
        switchToStart();
    }

    /**
     * A build has started: the action now stops it.
     */
    public void switchToStop() {
        building = true;
        setLocalizedName(Messages2.message("build.stop.action", "&Stop Build"));
        setShortDescription(Messages2.message("build.stop.description", "Stop the running build"));
        setIcon(STOP_ICON);
        putValue(LARGE_ICON_KEY, STOP_LARGE_ICON);
    }

    /**
     * The build has ended: the action starts a build again.
     */
    public void switchToStart() {
        building = false;
        setLocalizedName(Messages2.message("build.start.action", "Start &Build"));
        setShortDescription(Messages2.message("build.start.description", "Build the selected media files"));
        setIcon(START_ICON);
        putValue(LARGE_ICON_KEY, START_LARGE_ICON);
    }

    /**
     * Whether the running build has been asked to stop and has not ended yet. The frame disables the
     * action when it cancels the build.
     */
    public boolean isStopping() {
        return building && !isEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (building) {
            frame.cancelBuild();
        } else {
            frame.startBuild(BuildMode.BUILD);
        }
    }
}
