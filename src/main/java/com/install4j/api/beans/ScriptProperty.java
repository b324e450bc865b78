package com.install4j.api.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * The value of a script property: an expression or the body of a script that is compiled with
 * the project and run at installer time.
 */
public class ScriptProperty implements Serializable {

    private String value = "";

    public ScriptProperty() {
    }

    public ScriptProperty(String value) {
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    /**
     * A script that is empty or holds only white space counts as not set.
     */
    public boolean isEmpty() {
        return value.trim().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScriptProperty && Objects.equals(value, ((ScriptProperty)o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
