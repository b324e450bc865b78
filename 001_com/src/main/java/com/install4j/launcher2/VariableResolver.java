package com.install4j.launcher2;

import com.install4j.launcher.Logger2;

public abstract class VariableResolver {
    private Logger2 context = null;

    public Logger2 getContext() {
        return context;
    }

    public void setContext(Logger2 context) {
        this.context = context;
    }

    public abstract String expand(String s) throws ResolveException;

    public abstract String expandPath(String escapedPath) throws ResolveException;

    public abstract String evaluate(String s) throws ResolveException;

    public abstract String expandWith(String s, ResolveContext resolveContext) throws ResolveException;

    public VariableResolver() {
    }

    /**
     * Copies only the logging context.
     */
    public VariableResolver(VariableResolver c) {
        context = c.context;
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
