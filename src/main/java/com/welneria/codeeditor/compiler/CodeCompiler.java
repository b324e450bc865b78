package com.welneria.codeeditor.compiler;

import com.welneria.codeeditor.keymap.JavaVersion;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Compiles scripts into class files with the JDK's Java compiler. Each script is wrapped into a
 * class by an {@link OffsetMapper}; error lines are reported in script lines. The key of each
 * compiled script (such as its origin in the project) is kept until {@link #clear()}, so error
 * messages can name the scripts.
 *
 * @param <K> the key that identifies where a script comes from
 */
public abstract class CodeCompiler<K> {
    private final LinkedHashMap<String, K> compiledClasses = new LinkedHashMap<>();
    private ClassLoader classLoader;

    /**
     * The class loader whose URLs are added to the compile class path; null for none.
     */
    public void setClassLoader(@Nullable ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Forgets the scripts compiled so far.
     */
    public void clear() {
        compiledClasses.clear();
    }

    /**
     * The class names of the compiled scripts mapped to their keys, in compile order.
     */
    public LinkedHashMap<String, K> getCompiledClasses() {
        return new LinkedHashMap<>(compiledClasses);
    }

    /**
     * Wraps the code with the mapper, writes the source below the directory and compiles it into
     * the same directory.
     *
     * @throws ScriptCompileException if the script has errors
     */
    protected void compileClass(String code, File tempDir, OffsetMapper offsetMapper, String className, @Nullable K key,
                                @Nullable JavaVersion version) throws ScriptCompileException, IOException {
        offsetMapper.update(code);
        File sourceFile = new File(tempDir, className.replace('.', File.separatorChar) + ".java");
        Files.createDirectories(sourceFile.getParentFile().toPath());
        Files.writeString(sourceFile.toPath(), offsetMapper.getSource(), StandardCharsets.UTF_8);

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IOException("No Java compiler is available in this Java runtime");
        }
        List<String> options = new ArrayList<>();
        options.add("-classpath");
        options.add(buildClasspath(tempDir));
        options.add("-d");
        options.add(tempDir.getPath());
        options.add("-encoding");
        options.add("UTF-8");
        options.add("-nowarn");
        JavaVersion javaVersion = version != null ? version : getJavaVersion();
        if (javaVersion != null) {
            options.add("--release");
            options.add(String.valueOf(javaVersion.getRelease()));
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        boolean success;
        try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, Locale.ENGLISH, StandardCharsets.UTF_8)) {
            StringWriter out = new StringWriter();
            success = compiler.getTask(out, fileManager, diagnostics, options, null,
                fileManager.getJavaFileObjects(sourceFile)).call();
        }
        if (key != null) {
            compiledClasses.put(className, key);
        }
        if (!success) {
            List<String> errors = new ArrayList<>();
            for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
                if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                    errors.add(formatError(diagnostic, offsetMapper));
                }
            }
            String message = insertBeanNames(String.join("\n", errors), compiledClasses);
            throw new ScriptCompileException(message, errors);
        }
        afterCompile(key, offsetMapper);
    }

    private static String formatError(Diagnostic<? extends JavaFileObject> diagnostic, OffsetMapper offsetMapper) {
        String message = diagnostic.getMessage(Locale.ENGLISH);
        if (diagnostic.getLineNumber() > 0) {
            long scriptLine = offsetMapper.mapLine((int)diagnostic.getLineNumber());
            if (scriptLine >= 1 && diagnostic.getLineNumber() <= offsetMapper.getEndLine()) {
                return "Line " + scriptLine + ": " + message;
            }
        }
        return message;
    }

    private String buildClasspath(File tempDir) {
        StringBuffer buffer = new StringBuffer(tempDir.getPath());
        String javaClassPath = System.getProperty("java.class.path");
        if (javaClassPath != null && !javaClassPath.isEmpty()) {
            buffer.append(File.pathSeparatorChar).append(javaClassPath);
        }
        if (classLoader instanceof URLClassLoader urlClassLoader) {
            for (URL url : urlClassLoader.getURLs()) {
                try {
                    buffer.append(File.pathSeparatorChar).append(new File(url.toURI()).getPath());
                } catch (URISyntaxException | IllegalArgumentException e) {
                    buffer.append(File.pathSeparatorChar).append(url.getFile());
                }
            }
        }
        appendClasspath(buffer);
        return buffer.toString();
    }

    /**
     * Appends further class path entries, each preceded by the path separator.
     */
    protected void appendClasspath(StringBuffer buffer) {
    }

    /**
     * The language level used when a script gives none.
     */
    protected abstract JavaVersion getJavaVersion();

    /**
     * Called after a script compiled successfully.
     */
    protected void afterCompile(@Nullable K key, OffsetMapper offsetMapper) {
    }

    /**
     * Replaces the generated class names in a compiler message by names the user knows.
     */
    protected String insertBeanNames(String code, LinkedHashMap<String, K> idMap) {
        return code;
    }
}
