package com.install4j.bean.property.editor;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor context of a script or expression property: the type the script returns and the
 * parameters it receives. Expressions and scripts share it; a null parameter list means none.
 */
public class ScriptEditorContext extends EditorContext {
    public static final String NAME = "script";

    private final Class<?> returnType;
    private final ScriptParameter[] parameters;

    public ScriptEditorContext(Class<?> returnType, @Nullable ScriptParameter[] parameters) {
        super(NAME);
        this.returnType = returnType;
        this.parameters = parameters == null ? new ScriptParameter[0] : parameters;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    @NotNull
    public ScriptParameter[] getParameters() {
        return parameters;
    }
}
