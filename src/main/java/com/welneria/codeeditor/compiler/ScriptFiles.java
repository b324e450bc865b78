package com.welneria.codeeditor.compiler;

import com.welneria.codeeditor.config.EditorConfig;
import com.welneria.codeeditor.keymap.JavaVersion;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Files and settings of the script analysis.
 */
public class ScriptFiles {
    private static final String COMPLIANCE = "org.eclipse.jdt.core.compiler.compliance";
    private static final String SOURCE = "org.eclipse.jdt.core.compiler.source";
    private static final String TARGET = "org.eclipse.jdt.core.compiler.codegen.targetPlatform";

    /**
     * The file for a path; null for a null or empty path.
     */
    @Nullable
    public static File toFile(@Nullable String path) {
        return path == null || path.isEmpty() ? null : new File(path);
    }

    /**
     * A builder for the compiler options of the analysis: the effective settings win over the
     * original ones, which fill in what the effective ones leave open.
     */
    public static ConfigBuilder configFor(@Nullable EditorConfig original, @Nullable EditorConfig effective) {
        return new ConfigBuilder(original, effective);
    }

    public static class ConfigBuilder {
        private final EditorConfig original;
        private final EditorConfig effective;

        ConfigBuilder(EditorConfig original, EditorConfig effective) {
            this.original = original;
            this.effective = effective;
        }

        /**
         * The compiler options, including compliance, source and target of the language level.
         */
        public Map<String, String> build() {
            Map<String, String> options = new LinkedHashMap<>();
            JavaVersion version = null;
            for (EditorConfig config : new EditorConfig[] {original, effective}) {
                if (config != null) {
                    options.putAll(config.getCompilerOptions());
                    if (config.getJavaVersion() != null) {
                        version = config.getJavaVersion();
                    }
                }
            }
            if (version != null) {
                options.put(COMPLIANCE, version.getVersionString());
                options.put(SOURCE, version.getVersionString());
                options.put(TARGET, version.getVersionString());
            }
            return options;
        }
    }
}
