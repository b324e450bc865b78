package com.install4j.c.e.dialogs;

import com.install4j.build.ProjectFrame;

/**
 * Gives access to the project window that a panel or dialog belongs to.
 */
public interface FrameProvider {

    ProjectFrame getFrame();
}
