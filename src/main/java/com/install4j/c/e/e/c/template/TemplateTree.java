/*
 * Builds the tree of application templates. The "Empty custom application" entry, which has no
 * project, is always added first. Unless emptyOnly is set, the templates from
 * Install4JConfig.loadApplicationTemplates are added, each placed by its display name. Exceptions
 * from loading propagate out of the constructor.
 */
package com.install4j.c.e.e.c.template;

import com.welneria.internal.gui.tree.TreeGroup;
import com.welneria.internal.gui.tree.RootNode;
import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.build.Messages2;

import java.util.List;

public class TemplateTree extends TreeModelBase {

    public TemplateTree(boolean emptyOnly) throws Exception {
        // the empty template is always offered
        ((RootNode) root).add(new TemplateTreeNode(new TemplateEntry(Messages2.message("applications.template.empty.name", "Empty custom application"),
                null,
                Messages2.message("applications.template.empty.description", "You can use this empty template as a starting point for any custom application."))));

        if (!emptyOnly) {
            List<ApplicationConfig> list = Install4JConfig.loadApplicationTemplates().getInstallerGui().getApplications();
            for (ApplicationConfig applicationConfig : list) {
                // The name is split on "/" into groups and a leaf: "A/B/Basic" gives the
                // components A, B and Basic. getOrCreateGroup receives the whole array and returns
                // the parent group, and the leaf is named "Basic". A name without "/" gives a
                // single component.
                String[] components = applicationConfig.getDisplayName(false).split("/");
                TreeGroup parent = getOrCreateGroup(components, getRootNode());
                String nodeName = components[components.length - 1];
                parent.add(new TemplateTreeNode(new TemplateEntry(nodeName, applicationConfig)));
            }
        }
    }
}
