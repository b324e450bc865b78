package com.install4j.extensions.yaml;

/**
 * Thrown when a YAML path has an invalid syntax.
 */
public class YamlPathException extends Exception {

    public YamlPathException(String message) {
        super(message);
    }
}
