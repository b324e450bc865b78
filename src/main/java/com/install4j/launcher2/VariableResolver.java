package com.install4j.launcher2;

import com.install4j.launcher.BuildLogger;

public abstract class VariableResolver {
    private BuildLogger context = null;

    public BuildLogger getContext() {
        return context;
    }

    public void setContext(BuildLogger context) {
        this.context = context;
    }

    public abstract String expand(String s) throws ResolveException;

    public abstract String expandPath(String escapedPath) throws ResolveException;

    public abstract String evaluate(String s) throws ResolveException;

    public abstract String expandWith(String s, ResolveContext resolveContext) throws ResolveException;

    /**
     * The expanded value of the named variable, or null if it is not defined. The subject names
     * the place that refers to it in error messages.
     */
    public abstract String resolve(String subject, String name) throws ResolveException;

    public abstract boolean isDefined(String name);

    /**
     * The expanded value of a command line override of the named variable, or null.
     */
    public abstract String resolveOverride(String subject, String name) throws ResolveException;

    public VariableResolver() {
    }

    /**
     * Copies only the logging context.
     */
    public VariableResolver(VariableResolver source) {
        context = source.context;
    }

    /**
     * The base implementation returns null, and isNullDevice below returns false. Subclasses
     * supply real behavior.
     */
    public String expandDefault(String s, String path) throws ResolveException {
        return null;
    }
    
    public boolean isNullDevice(String s) {
        return false;
    }
}
