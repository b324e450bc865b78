/*
 * Compiles user script code into classes through the inherited compileClass. There are two paths.
 * prepare followed by compile compiles code inside a caller-supplied OffsetMapper wrapper, with
 * extra class path entries. compileScript builds a parameter holder and an origin record for a
 * bean script and returns the generated class name. The prepared wrapper and class path are fields
 * of one shared instance, so they persist across calls until prepare is called again.
 * appendClasspath adds the prepared entries every time a class path is built, including during
 * compileScript.
 */
package com.install4j.compiler.script;

import com.welneria.codeeditor.compiler.OffsetMapper;
import com.welneria.codeeditor.compiler.ScriptCompileException;
import com.welneria.internal.io.PathUtil;
import com.welneria.codeeditor.keymap.JavaVersion;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ScriptClassCompiler extends ScriptCompilerBase {
    /**
     * Single shared instance, so the counter and the prepared state are seen by every caller of
     * getInstance.
     */
    private static ScriptClassCompiler INSTANCE = new ScriptClassCompiler();

    public static ScriptClassCompiler getInstance() {
        return INSTANCE;
    }

    /**
     * Starts at 1 and advances only for bean scripts, producing I4jScript_Internal_1, _2 and so on
     * for the life of this instance.
     */
    private int scriptCounter = 1;
    private OffsetMapper preparedContext;
    private List<File> preparedClassPath = List.of();

    /**
     * Sets the class that wraps the code of the next {@link #compile} call and the class path
     * entries it is compiled against in addition to the compiler's own.
     */
    public void prepare(OffsetMapper context, List<File> classPath) {
        preparedContext = context;
        // A null class path becomes an empty list, so appendClasspath can iterate without a null
        // check.
        preparedClassPath = classPath != null ? classPath : List.of();
    }

    /**
     * Compiles the code in the prepared context. Without a directory, a temporary one is used and
     * deleted afterwards.
     */
    public void compile(String code, @Nullable File tempDir, JavaVersion version) throws ScriptCompileException, IOException {
        // prepare must run first. The context is not cleared afterwards, so later compile calls
        // reuse it.
        if (preparedContext == null) {
            throw new IllegalStateException("prepare was not called");
        }
        // A directory is created only when none is given. The finally block deletes that directory
        // even if compilation throws, while a caller-supplied directory is left in place.
        File dir = tempDir != null ? tempDir : Files.createTempDirectory("i4jscript").toFile();
        try {
            compileClass(code, dir, preparedContext, preparedContext.getClassName(), null, version);
        } finally {
            if (tempDir == null) {
                PathUtil.deleteRecursively(dir);
            }
        }
    }

    @Override
    protected void appendClasspath(StringBuffer buffer) {
        super.appendClasspath(buffer);
        // Each prepared entry is appended after the inherited entries, preceded by the platform
        // path separator.
        for (File file : preparedClassPath) {
            buffer.append(File.pathSeparatorChar).append(file.getPath());
        }
    }

    public String compileScript(String code, File tempDir, BeanConfig2 beanConfig, BeanType baseScriptBeanType,
                                String installerEnums, ChildrenConfig childrenConfig, InstallerMode installerMode,
                                Class baseClass, ScriptParameter[] scriptParameters, JavaVersion version, String completionClassName)
            throws ScriptCompileException, IOException {
        String uniqueClassName;
        // Without a bean config, the fixed name code.Completion is used and the counter is not
        // advanced, so repeated completion compiles share one class name.
        if (beanConfig != null)
            uniqueClassName = "com.install4j.script.I4jScript_Internal_" + scriptCounter++;
        else
            uniqueClassName = "code.Completion";

        ScriptParameterHolder existingHolder = new ScriptParameterHolder(uniqueClassName, baseScriptBeanType, installerMode, baseClass, scriptParameters, completionClassName);
        String beanId = beanConfig != null ? beanConfig.getId() : "current";
        // childrenConfig is cast to BeanConfig2, so any other ChildrenConfig implementation throws
        // ClassCastException. With no parent, the id is an empty string.
        String parentBeanId = childrenConfig != null ? ((BeanConfig2) childrenConfig).getId() : "";
        // baseScriptBeanType is dereferenced here and must not be null.
        ScriptClassOrigin origin = new ScriptClassOrigin(uniqueClassName, baseScriptBeanType.getTypeName(), beanId, beanConfig != null ? beanConfig.getDisplayedId() : "", installerEnums, parentBeanId);
        compileClass(code, tempDir, existingHolder, uniqueClassName, origin, version);
        return uniqueClassName;
    }
}
