package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;

/**
 * An installer variable with a name and a value, such as an entry of an application's
 * additional variables or a predefined variable.
 */
@XsdComplexType
public class VariableItem extends Variable {
    public VariableItem(ProjectFile root) {
        super(root);
    }
}
