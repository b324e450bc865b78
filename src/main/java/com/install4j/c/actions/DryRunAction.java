/*
 * Action that asks the project frame to start a build in DRY_RUN mode instead of BUILD. Otherwise
 * it mirrors the regular build action, with its own small and 32-pixel large icons.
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
 * Runs the build without writing media files, to check the project.
 */
public class DryRunAction extends LocalizedAction {
    /**
     * Loaded once per class and public, like the large icon of the regular build action.
     */
    public static final Icon largeIcon = AppUi.loadIconVariant("dry_run_large.svg", 32);

    private final ProjectFrame frame;

    public DryRunAction(ProjectFrame frame) {
        super(Messages2.message("build.dryRun.action", "&Dry Run"), AppUi.loadIcon("dry_run.svg"));
        this.frame = frame;
        putValue(LARGE_ICON_KEY, largeIcon);
        setShortDescription(Messages2.message("build.dryRun.description", "Check the project without creating media files"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.startBuild(BuildMode.DRY_RUN);
    }
}
