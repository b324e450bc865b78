/*
 * Fills the link selection tree by adding the bean tree of every application in the given config
 * under the root node.
 */
package com.install4j.c.e.e.c.link;

import com.install4j.config.Install4JConfig;
import com.install4j.build.views.common.selection.ConfigTreeBuilder;

public class ProjectLinkTreeModel extends ConfigTreeBuilder<Install4JConfig> {

    @Override
    protected void buildTree(Install4JConfig c) {
        addBeanTree(getRootNode(), c.getInstallerGui().getApplications(), false);
    }
}
