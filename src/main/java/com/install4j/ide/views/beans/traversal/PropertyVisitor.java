package com.install4j.ide.views.beans.traversal;

import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.gui.dialogs.path.PathElement;

import java.beans.PropertyDescriptor;
import java.util.Deque;

/**
 * Receives the beans and bean properties that {@link BeanTraversal} walks. The path holds the
 * beans from the outermost one down to the visited bean.
 */
public interface PropertyVisitor {

    default void visitBean(BeanConfig2 config, Deque<PathElement> path) {
    }

    void visitProperty(PropertyDescriptor descriptor, BeanConfig2 config, Deque<PathElement> path);
}
