package com.welneria.codeeditor.config;

import com.welneria.codeeditor.keymap.JavaVersion;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The Java settings that scripts are analyzed with: the language level and further compiler
 * options in the form of the Eclipse compiler (such as
 * "org.eclipse.jdt.core.compiler.problem.unusedLocal" = "warning").
 */
public class EditorConfig {
    private JavaVersion javaVersion;
    private final Map<String, String> compilerOptions = new LinkedHashMap<>();

    public EditorConfig() {
    }

    public EditorConfig(@Nullable JavaVersion javaVersion) {
        this.javaVersion = javaVersion;
    }

    @Nullable
    public JavaVersion getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(@Nullable JavaVersion javaVersion) {
        this.javaVersion = javaVersion;
    }

    public Map<String, String> getCompilerOptions() {
        return compilerOptions;
    }

    public void setCompilerOption(String key, String value) {
        compilerOptions.put(key, value);
    }
}
