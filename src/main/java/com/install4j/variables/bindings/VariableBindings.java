/*
 * Collects, for a project, every bean property that names a variable, grouped by that variable
 * name. analyze walks all beans through BeanTraversal; a property counts when its descriptor's
 * context attribute is "variableName", and each non-empty name read from it gets a Binding holding
 * the declared value class, a copy of the bean path and the property node. getVariableNames and
 * getBindings report the result, so analyze must run first; running it again appends duplicate
 * bindings.
 */
package com.install4j.variables.bindings;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.util.DescriptorUtil;
import com.install4j.build.Messages2;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.views.beans.traversal.BeanTraversal;
import com.install4j.ide.views.beans.traversal.PropertyNode;
import com.install4j.ide.views.beans.traversal.PropertyVisitor;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.i.VariableSubset;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class VariableBindings {
    /**
     * Sorted map, so getVariableNames returns names in String order, while each list keeps the
     * order in which the traversal visited the properties.
     */
    private TreeMap<String,List<Binding>> bindingsByName = new TreeMap<>();
    /**
     * When set, names already defined in the variable source are left out.
     */
    private boolean excludePredefined;
    private ApplicationConfig project;
    private VariableSubset variables;

    public VariableBindings(ApplicationConfig project, VariableSubset variables, boolean excludePredefined) {
        this.project = project;
        this.variables = variables;
        this.excludePredefined = excludePredefined;
    }

    public void analyze() {
        BeanTraversal.walk(project, new PropertyVisitor() {
            @Override
            public void visitProperty(PropertyDescriptor desc, BeanConfig2 bean, Deque<PathElement> fullPath) {
                if ("variableName".equals(DescriptorUtil.getAttribute((FeatureDescriptor)desc, "context", (String)null))) {
                    // A property without a declared value class is recorded as Object.
                    Class clazz = DescriptorUtil.getAttribute(desc, "variableValueClass", null, Class.class);
                    if (clazz == null) {
                        clazz = Object.class;
                    }

                    for (String name : readValues(bean, desc)) {
                        // With exclusion on, a name present in the source adds no binding for this
                        // property; null and empty names never count.
                        if (name != null && !name.isEmpty() && (!excludePredefined || getVariableSource().getVariable(name) == null)) {
                            addBinding(name, clazz, fullPath, desc.getName(), desc.getDisplayName());
                        }
                    }
                }
            }
        });
    }

    @NotNull
    private List<String> readValues(BeanConfig2 bean2, PropertyDescriptor desc) {
        Method readMethod = desc.getReadMethod();
        try {
            Object value = readMethod.invoke(bean2.getOrInstantiateBean());
            if (value instanceof String) {
                return Collections.singletonList((String) value);
            } else if (value instanceof String[]) {
                return Arrays.asList((String[])value);
            } else if (value instanceof List) {
                return ((List<?>)value).stream().map(Object::toString).collect(Collectors.toList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public List<String> getVariableNames() {
        return new ArrayList<>(bindingsByName.keySet());
    }

    /**
     * Returns the stored list itself, or null for a name without bindings.
     */
    public List<Binding> getBindings(String value) {
        return bindingsByName.get(value);
    }

    private VariableSubset getVariableSource() {
        if (variables != null) {
            return variables;
        } else {
            return project.getExtraConfig();
        }
    }

    private void addBinding(String name, Class valueClass, Deque<PathElement> path, String propertyName, String displayName) {
        // The path is copied into a new list so the binding keeps the path as it was when the
        // property was visited.
        bindingsByName.computeIfAbsent(name, s -> new ArrayList<>())
                .add(new Binding(valueClass, new ArrayList<>(path), new PropertyNode(propertyName, displayName)));
    }

    public static class Binding {
        private Class valueClass;
        private List<PathElement> path;
        private PropertyNode descriptor;

        public Binding(Class valueClass, List<PathElement> path, PropertyNode descriptor) {
            this.valueClass = valueClass;
            this.path = path;
            this.descriptor = descriptor;
        }

        public Class getValueClass() {
            return valueClass;
        }

        public List<PathElement> getPath() {
            return path;
        }

        public PathElement getDescriptor() {
            return descriptor;
        }

        /**
         * Builds styled label text: the property's display name followed by a braced segment that
         * holds the localized type suffix, naming for example java.lang.String, and gives it a
         * gray foreground.
         */
        public String describe() {
            StringBuilder sb = new StringBuilder();
            sb.append(descriptor.getDisplayName());
            sb.append(" {");
            sb.append(StyledLabelUtil.toStyledText(Messages2.message("bindings.variableOfType.suffix", "[variable of type {0,comment:variable value class}]",
                    valueClass.getCanonicalName())));
            sb.append(":f:(128,128,128)}");
            return sb.toString();
        }
    }
}
