/*
 * Build action that asks its project window to start a build in test-installer mode. The frame
 * does the building and launching, and this class holds nothing but the frame.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.compiler.BuildMode;

import java.awt.event.ActionEvent;

/**
 * Builds the media files for the current platform and starts the installer.
 */
public class TestInstallerAction extends LocalizedAction {
    private final ProjectFrame frame;

    public TestInstallerAction(ProjectFrame frame) {
        super(Messages2.message("build.testInstaller.action", "&Test Installer"), AppUi.loadIcon("test_installer.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("build.testInstaller.description", "Build for the current platform and start the installer"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The mode constant is the only thing that sets this action apart from a plain build
        // request.
        frame.startBuild(BuildMode.TEST_INSTALLER);
    }
}
