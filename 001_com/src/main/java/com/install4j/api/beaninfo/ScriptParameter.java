package com.install4j.api.beaninfo;

/**
 * A parameter that is passed to a script property in addition to the standard parameters.
 */
public class ScriptParameter {

    private final String name;
    private final Class<?> type;

    public ScriptParameter(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getName() + " " + name;
    }
}
