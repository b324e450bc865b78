package com.install4j.ide.views.beans.traversal;

import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.gui.dialogs.path.BeanPathElement;
import com.install4j.ide.gui.dialogs.path.PathElement;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * Walks a bean and all beans below it, depth first, and hands each bean and each of its visible
 * properties to a {@link PropertyVisitor}.
 */
public class BeanTraversal {

    private BeanTraversal() {
    }

    public static void walk(BeanConfig2 root, PropertyVisitor visitor) {
        walk(List.of(root), visitor);
    }

    public static void walk(Collection<? extends BeanConfig2> roots, PropertyVisitor visitor) {
        Deque<PathElement> path = new ArrayDeque<>();
        for (BeanConfig2 root : roots) {
            walk(root, visitor, path);
        }
    }

    private static void walk(BeanConfig2<?> config, PropertyVisitor visitor, Deque<PathElement> path) {
        path.addLast(new BeanPathElement(config));
        try {
            visitor.visitBean(config, path);
            BeanInfo beanInfo = config.getBeanInfo();
            if (beanInfo != null) {
                for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
                    if (descriptor.getReadMethod() != null && !descriptor.isHidden()) {
                        visitor.visitProperty(descriptor, config, path);
                    }
                }
            }
            for (BeanConfig2 child : getChildren(config)) {
                walk(child, visitor, path);
            }
        } finally {
            path.removeLast();
        }
    }

    /**
     * The beans directly below the config. A container asks the visitor whether to visit each of
     * its children before it descends into them; refusing every child but the container itself
     * collects the direct children.
     */
    private static List<BeanConfig2> getChildren(BeanConfig2<?> config) {
        List<BeanConfig2> children = new ArrayList<>();
        config.findConfig(new BeanConfig2.ConfigVisitor() {
            @Override
            public boolean shouldVisit(BeanConfig2 visited) {
                if (visited == config) {
                    return true;
                }
                if (!children.contains(visited)) {
                    children.add(visited);
                }
                return false;
            }

            @Override
            public boolean visit(BeanConfig2 visited) {
                return false;
            }
        });
        return children;
    }
}
