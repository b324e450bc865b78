/*
 * Lets the runtime file chooser pick files from the project's distribution tree. selectInternal
 * configures the shared DistributionTreePanel for file mode, the selection count and the filter,
 * then shows its dialog. getSelectedFilesInternal reads back the paths the panel recorded when OK
 * was pressed.
 */
package com.install4j.distributionchooser;

import com.install4j.build.ProjectFrame;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.io.File;
import java.util.Collection;

import javax.swing.filechooser.FileFilter;

public class DistributionFileChooser extends FileChooser {
    private final DistributionTreePanel panel;

    public DistributionFileChooser(ProjectFrame project) {
        panel = new DistributionTreePanel(project, true);
    }

    public boolean selectInternal() {
        panel.setChooserType(FileSystemChooserType.FILES);
        panel.setTreeSelectionMode(isMultiple());
        final Collection<FileFilter> fileFilters = getFileFilters();

        // Only the first registered filter reaches the panel. Setting null when none is registered
        // stops a filter from an earlier call from carrying over.
        if (!fileFilters.isEmpty()) {
            panel.setFileFilter(fileFilters.iterator().next());
        } else {
            panel.setFileFilter(null);
        }
        return panel.showDialog(getParent());
    }

    protected Collection<File> getSelectedFilesInternal() {
        return panel.getSelectedFiles();
    }

    public DistributionTreePanel getPanel() {
        return panel;
    }
}
