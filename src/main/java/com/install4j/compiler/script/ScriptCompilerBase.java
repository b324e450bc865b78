/*
 * Adapts the generic code compiler to script origins. It adds jar files from the application's
 * extensions directory to the class path and defaults the language level to Java 8. It records
 * line counts on the origin after each compile and delegates bean-name insertion to InstallerUtil.
 */
package com.install4j.compiler.script;

import com.welneria.codeeditor.compiler.CodeCompiler;
import com.welneria.codeeditor.compiler.OffsetMapper;
import com.welneria.codeeditor.keymap.JavaVersion;
import com.welneria.internal.util.TextUtils;
import com.install4j.Install4JApplication;
import com.install4j.runtime.installer.config.ScriptClassOrigin;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ScriptCompilerBase extends CodeCompiler<ScriptClassOrigin> {
    public static final JavaVersion DEFAULT_JAVA_VERSION = JavaVersion.JAVA_1_8;

    @Override
    protected void appendClasspath(StringBuffer buffer) {
        // listFiles returns null when the directory is missing or unreadable; in that case nothing
        // is appended.
        File[] extFiles = Install4JApplication.getInstance().getExtensionsDir().listFiles();
        if (extFiles != null) {
            for (File extFile : extFiles) {
                // Lowercasing with Locale.ROOT makes the match locale-independent, so "Lib.JAR" is
                // included.
                if (extFile.getName().toLowerCase(Locale.ROOT).endsWith(".jar")) {
                    buffer.append(File.pathSeparatorChar).append(extFile.getPath());
                }
            }
        }
    }

    @Override
    protected JavaVersion getJavaVersion() {
        return DEFAULT_JAVA_VERSION;
    }

    @Override
    protected void afterCompile(ScriptClassOrigin key, OffsetMapper offsetMapper) {
        super.afterCompile(key, offsetMapper);
        // The key is null for ScriptClassCompiler.compile, which passes no origin, so line counts
        // are recorded only for bean scripts.
        if (key != null) {
            // The line count is the newline count plus one. "a\nb" gives 2, and a trailing newline
            // adds one more, empty, line.
            int countLines = TextUtils.countChar('\n', offsetMapper.getSource()) + 1;
            key.setLineCounts(offsetMapper.getStartLine(), offsetMapper.getEndLine(), countLines);
        }
    }

    @Override
    protected String insertBeanNames(String code, LinkedHashMap<String, ScriptClassOrigin> idMap) {
        return InstallerUtil.insertBeanNames(code, idMap);
    }
}
