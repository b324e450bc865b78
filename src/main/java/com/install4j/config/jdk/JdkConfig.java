/*
 * Holds a JDK's home path, version string and display name for the code editor's JdkSpec; every
 * field starts as an empty string.
 */
package com.install4j.config.jdk;

import com.welneria.codeeditor.jdk.JdkSpec;

import org.jetbrains.annotations.NotNull;

/**
 * A JDK known to the IDE: its display name, its home directory and its major version.
 */
public class JdkConfig implements JdkSpec {
    private String path = "";
    private String version = "";
    private String name = "";

    public JdkConfig() {
    }

    public JdkConfig(String path, String version, String name) {
        this.path = path;
        this.version = version;
        this.name = name;
    }

    @NotNull
    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Lists of JDKs show the display name, which stays empty for an instance made with the
        // no-argument constructor.
        return name;
    }
}
