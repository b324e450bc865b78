package com.install4j.compiler.script;

import com.welneria.codeeditor.compiler.OffsetMapper;

import java.util.List;

/**
 * Wraps the static members of the custom code (static fields and methods that scripts use without
 * imports) into a compilable class. The members are declared in a nested static class of the
 * completion class, so that the text is checked as member declarations rather than as the body of
 * a script method.
 */
public class CompletionContext extends OffsetMapper {
    static final String MEMBERS_CLASS_NAME = "StaticMembers";

    public CompletionContext(String className) {
        super(className);
    }

    @Override
    protected List<String> getImports() {
        return ScriptParameterHolder.IMPORTS;
    }

    @Override
    protected boolean isReturningValue() {
        return false;
    }

    @Override
    public boolean isClassBody() {
        return true;
    }

    @Override
    protected String getMethodHeader() {
        return "public static class " + MEMBERS_CLASS_NAME;
    }
}
