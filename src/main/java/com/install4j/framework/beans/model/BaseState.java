package com.install4j.framework.beans.model;

import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

/**
 * State of a configuration bean that is kept in its own element next to the bean's attributes.
 */
public abstract class BaseState extends ProjectNode {
    protected BaseState(ProjectFile root) {
        super(root);
    }
}
