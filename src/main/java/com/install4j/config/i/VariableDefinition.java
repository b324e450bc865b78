/*
 * VariableSpec built on SimpleVariable that adds a value class and a set of allowed target
 * platforms. The value class starts as String, and platforms stays null until setPlatforms is
 * called. Both setters return this, so a definition can be configured in one chained expression.
 * The name-only constructor uses an empty description and category.
 */
package com.install4j.config.i;

import com.welneria.internal.annotations.NonLocalized;

import java.util.EnumSet;

public class VariableDefinition extends SimpleVariable implements VariableSpec {

    private Class valueClass = String.class;
    private EnumSet<TargetPlatform> platforms;

    public VariableDefinition(String name, @NonLocalized String description, String category) {
        super(name, description, category);
    }

    public VariableDefinition(String name, @NonLocalized String description, VariableCategory category) {
        super(name, description, category);
    }

    public VariableDefinition(String name) {
        this(name, "", "");
    }

    @Override
    public Class getValueClass() {
        return valueClass;
    }

    public VariableDefinition setValueClass(Class valueClass) {
        this.valueClass = valueClass;
        return this;
    }

    @Override
    public EnumSet<TargetPlatform> getPlatforms() {
        return platforms;
    }

    public VariableDefinition setPlatforms(EnumSet<TargetPlatform> platforms) {
        this.platforms = platforms;
        return this;
    }
}
