package com.install4j.bean.property.editor;

import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.beancatalog.BasePanel;
import com.install4j.compiler.script.ScriptClassCompiler;
import com.install4j.compiler.script.ScriptParameterHolder;
import com.jidesoft.grid.Property;
import com.welneria.codeeditor.compiler.ScriptCompileException;

import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The code editor of a script property: the script gets the context and the parameters that the
 * property's {@link ScriptEditorContext} names and returns its type.
 */
public class ScriptPropertyDialog extends ScriptEditorFrame implements PropertyValueEditor {
    private final BasePanel owner;

    public ScriptPropertyDialog(BasePanel owner) {
        super(owner.getFrame(), owner);
        this.owner = owner;
        setupEngine(owner.getFrame());
        initDialog();
    }

    @Override
    public void setProperty(Property property) {
        ScriptEditorContext context = property.getEditorContext() instanceof ScriptEditorContext scriptContext ? scriptContext : new ScriptEditorContext(void.class, null);
        List<String> parameters = new ArrayList<>(List.of("context"));
        for (ScriptParameter parameter : context.getParameters()) {
            parameters.add(parameter.getName());
        }
        setTitle(property.getDisplayName());
        setScript(new ScriptParameterHolder("code.Script", owner.getBeanHolder().getBeanType(), owner.getSelector().getSelectedInstallerMode(),
                context.getReturnType(), context.getParameters(), "code.Completion"), parameters, String.join(", ", parameters));
    }

    @Override
    public void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }

    @Override
    public Object getValue() {
        return new ScriptProperty(getText());
    }

    @Override
    protected void compile(String text) throws ScriptCompileException, IOException {
        ScriptClassCompiler compiler = ScriptClassCompiler.getInstance();
        try {
            compiler.setClassLoader(getFrame().getConfig().getInstallerGui().getCustomCode().getCachedClassLoader());
            compiler.prepare(getCompiler(), Install4JApplication.getInstance().getClassPath(true));
            compiler.compile(text, null, getProjectLanguageLevel());
        } finally {
            compiler.setClassLoader((URLClassLoader) null);
        }
    }
}
