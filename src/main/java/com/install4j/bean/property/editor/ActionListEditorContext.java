/*
 * Editor context registered under the actionList type id. It carries a types array, lists of names
 * and script parameters, and a multiple flag, all fixed at construction.
 */
package com.install4j.bean.property.editor;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

import java.util.Arrays;
import java.util.List;

public class ActionListEditorContext extends EditorContext {
    public static final String TYPE_ID = "actionList";

    private final Class[] types;
    private final List<String> names;
    private final List<ScriptParameter> parameters;
    private boolean multiple;

    public ActionListEditorContext(Class[] types, String[] names, ScriptParameter[] parameters, boolean multiple) {
        super(TYPE_ID);
        this.types = types;
        // Arrays.asList gives fixed-size lists backed by the given arrays, so calling add or
        // remove on them throws.
        this.names = Arrays.asList(names);
        this.parameters = Arrays.asList(parameters);
        this.multiple = multiple;
    }

    public ActionListEditorContext() {
        // The no-argument form uses null types, empty lists and multiple false, so callers of
        // getTypes must handle null.
        this(null, new String[0], new ScriptParameter[0], false);
    }

    public Class[] getTypes() {
        return types;
    }

    public List<String> getNames() {
        return names;
    }

    public List<ScriptParameter> getParameters() {
        return parameters;
    }

    public boolean isMultiple() {
        return multiple;
    }
}
