package com.install4j.runtime.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * A key and a value, for example a request header or a form field. Lists of key/value pairs
 * allow the same key more than once, unlike maps.
 */
public class KeyValuePair implements Serializable {

    private String key = "";
    private String value = "";

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        setKey(key);
        setValue(value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyValuePair && Objects.equals(key, ((KeyValuePair)o).key) && Objects.equals(value, ((KeyValuePair)o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
