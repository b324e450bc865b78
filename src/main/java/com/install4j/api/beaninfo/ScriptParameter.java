package com.install4j.api.beaninfo;

import java.lang.reflect.Type;

/**
 * A parameter that is passed to a script property in addition to the standard parameters. The type can be a
 * class or a parameterized type such as {@code List<String[]>}.
 */
public class ScriptParameter {

    private final String name;
    private final Type type;

    public ScriptParameter(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getTypeName() + " " + name;
    }
}
