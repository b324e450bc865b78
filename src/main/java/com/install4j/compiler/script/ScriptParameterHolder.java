package com.install4j.compiler.script;

import com.welneria.codeeditor.compiler.OffsetMapper;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a script of a bean property into a class with one static method "eval". The method takes
 * the context of the installer mode and the script parameters of the property and returns the
 * property's type.
 */
public class ScriptParameterHolder extends OffsetMapper {
    /**
     * Packages and classes imported by every script. Entries on a class are static imports.
     */
    public static final List<String> IMPORTS = List.of(
        "java.util.*", "java.io.*", "java.nio.file.*",
        "com.install4j.api.*", "com.install4j.api.context.*", "com.install4j.api.events.*",
        "com.install4j.api.screens.*", "com.install4j.api.actions.*", "com.install4j.api.formcomponents.*",
        "com.install4j.api.update.*", "com.install4j.api.windows.*", "com.install4j.api.unix.*",
        "com.install4j.api.Util.*");

    private final BeanType beanType;
    private final InstallerMode installerMode;
    private final Class<?> returnType;
    private final ScriptParameter[] scriptParameters;
    private final String completionClassName;

    public ScriptParameterHolder(String className, BeanType beanType, InstallerMode installerMode, Class<?> returnType,
                                 ScriptParameter[] scriptParameters, String completionClassName) {
        super(className);
        this.beanType = beanType;
        this.installerMode = installerMode;
        this.returnType = returnType;
        this.scriptParameters = scriptParameters != null ? scriptParameters : new ScriptParameter[0];
        this.completionClassName = completionClassName;
    }

    public BeanType getBeanType() {
        return beanType;
    }

    public InstallerMode getInstallerMode() {
        return installerMode;
    }

    public ScriptParameter[] getScriptParameters() {
        return scriptParameters.clone();
    }

    /**
     * The name of the class that holds the static members of the custom code (see {@link CompletionContext}),
     * which the script imports; null for none.
     */
    public String getCompletionClassName() {
        return completionClassName;
    }

    /**
     * The imports of every script and, with a completion class, the static members that it holds.
     */
    @Override
    protected List<String> getImports() {
        if (completionClassName == null) {
            return IMPORTS;
        }
        List<String> imports = new ArrayList<>(IMPORTS);
        imports.add(completionClassName + "." + CompletionContext.MEMBERS_CLASS_NAME + ".*");
        return imports;
    }

    @Override
    protected boolean isReturningValue() {
        return returnType != null && returnType != void.class && returnType != Void.class;
    }

    @Override
    protected String getMethodHeader() {
        StringBuilder header = new StringBuilder("public static ");
        header.append(isReturningValue() ? returnType.getCanonicalName() : "void");
        header.append(" eval(").append(getContextClassName()).append(" context");
        for (ScriptParameter parameter : scriptParameters) {
            header.append(", ").append(typeName(parameter.getType())).append(' ').append(parameter.getName());
        }
        return header.append(") throws Exception").toString();
    }

    private static String typeName(java.lang.reflect.Type type) {
        return type instanceof Class<?> typeClass ? typeClass.getCanonicalName() : type.getTypeName().replace('$', '.');
    }

    /**
     * The context type of the installer mode: the installer context for installers, the general
     * context otherwise.
     */
    protected String getContextClassName() {
        return installerMode == InstallerMode.INSTALL ? "com.install4j.api.context.InstallerContext"
            : "com.install4j.api.context.Context";
    }

    /**
     * The names of the parameters that the script can use.
     */
    public List<String> getParameterNames() {
        List<String> names = new ArrayList<>();
        names.add("context");
        for (ScriptParameter parameter : scriptParameters) {
            names.add(parameter.getName());
        }
        return names;
    }
}
