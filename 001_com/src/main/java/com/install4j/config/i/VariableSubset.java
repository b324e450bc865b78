package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

@XsdComplexType(inline = true)
@XsdContainsChildren(VariableItem.class)
public class VariableSubset extends VariableContainer<VariableItem> {
    public VariableSubset(ProjectFile root) {
        super(root);
    }

    public VariableItem createChildSet() {
        return new VariableItem(getRoot());
    }

    @Override
    public ProjectNode createNodeBuilder() {
        return createChildSet();
    }
}
