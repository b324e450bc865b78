package com.welneria.codeeditor.analysis.eclipse;

import com.welneria.codeeditor.analysis.AnalysisEngine;
import com.welneria.codeeditor.analysis.Snippet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the one analysis engine of the application. It is started by the first script editor and
 * shut down when the application exits.
 */
public class EclipseEngine {
    private static volatile AnalysisEngine engine;

    /**
     * Starts the engine with the cache directory, the file that holds the script, the imports of
     * scripts and the completion snippets. A running engine is kept; only its imports and
     * snippets are those of the first start.
     */
    public static synchronized void start(File cacheDir, @Nullable File scriptFile, List<String> imports, List<Snippet> snippets)
        throws IOException {
        if (engine == null) {
            if (cacheDir != null) {
                Files.createDirectories(cacheDir.toPath());
            }
            engine = new AnalysisEngine(cacheDir, scriptFile, imports, snippets);
        }
    }

    public static boolean isAvailable() {
        return engine != null;
    }

    /**
     * The running engine; null before start.
     */
    public static AnalysisEngine getEngine() {
        return engine;
    }

    /**
     * Stops the engine; the next start creates a new one.
     */
    public static synchronized void shutdown() {
        engine = null;
    }
}
