package com.install4j.distributionchooser;

import com.install4j.build.ProjectFrame;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.io.File;
import java.util.Collection;

public class DistributionDirectoryChooser extends DirectoryChooser {
    private final DistributionTreePanel panel;

    public DistributionDirectoryChooser(ProjectFrame project) {
        // Passing false keeps files out of the tree, so only directories can be picked.
        panel = new DistributionTreePanel(project, false);
    }

    public boolean selectInternal() {
        panel.setChooserType(FileSystemChooserType.DIRECTORIES);
        return panel.showDialog(getParent());
    }

    protected File getSelectedDirectoryInternal() {
        final Collection<File> files = panel.getSelectedFiles();
        // Only the first selected directory is returned; an empty selection gives null.
        return files.isEmpty() ? null : files.iterator().next();
    }

    public DistributionTreePanel getPanel() {
        return panel;
    }
}
