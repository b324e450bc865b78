package com.install4j.config.macos;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.core.project.nodes.NamedNode;
import com.install4j.launcher2.ProjectFile;

/**
 * Base of the entries placed at the top level of a DMG or folder: each is stored as its own
 * element, and its name is the name of the entry at the top level. Subclasses add their
 * attributes in saveToElement and loadFromElement.
 */
@XsdComplexType(isAbstract = true)
public abstract class FileSourceBase extends NamedNode {

    protected FileSourceBase(ProjectFile project, String elementName) {
        super(project, elementName);
    }

    /**
     * The label of the entry whose icon location is edited: its name at the top level.
     */
    public String getIconLocationLabel(boolean useVariables) {
        return getName(useVariables);
    }

    /**
     * Styled-label text of the list row: the escaped name in bold. Subclasses append their details.
     */
    @Override
    public String toString() {
        return "{" + StyledLabelUtil.escape(getName(false)) + ":b}";
    }
}
