package com.install4j.build.views.common.selection;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder of the configuration selection tree. Its user object is the folder name; it is never a
 * selection result.
 */
public class ConfigFolderNode extends DefaultMutableTreeNode {

    public ConfigFolderNode(String name) {
        super(name, true);
    }

    public String getName() {
        return (String) getUserObject();
    }
}
