package com.install4j.c.e.e.c.link;

import com.install4j.config.Install4JConfig;
import com.install4j.ide.gui.common.selection.IdSelectionTreeModel;

/**
 * Fills the root with the applications of the given project configuration.
 */
public class ProjectLinkTreeModel extends IdSelectionTreeModel<Install4JConfig> {

    @Override
    protected void populate(Install4JConfig c) {
        addBeans(getRootNode(), c.getInstallerGui().getApplications(), false);
    }
}
