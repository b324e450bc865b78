package com.install4j.config.editor;

import com.welneria.internal.gui.view.ViewListener;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.filechooser.DirectoryChooser;

/**
 * The project window as seen by the views and entry dialogs of its steps: it gives them the frame,
 * directory choosers on the distribution tree and tells them when the selected view changes.
 */
public interface StepHandler {
    ProjectFrame getFrame();

    void addViewListener(ViewListener viewListener);

    /**
     * @param varPrefix the prefix of inserted variables, or null for none
     */
    DirectoryChooser getDirectoryChooser(boolean allowExtensionProcessing, String varPrefix);

    default DirectoryChooser getDirectoryChooser(boolean allowExtensionProcessing) {
        return getDirectoryChooser(allowExtensionProcessing, null);
    }
}
