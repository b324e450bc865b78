package com.install4j.bean.property.editor;

import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.beancatalog.BasePanel;
import com.install4j.compiler.script.CompletionContext;
import com.install4j.compiler.script.ScriptClassCompiler;
import com.install4j.compiler.script.ScriptParameterHolder;
import com.jidesoft.grid.Property;
import com.welneria.codeeditor.compiler.ScriptCompileException;
import com.welneria.codeeditor.script.LibraryEntry;
import com.welneria.internal.io.PathUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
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

    /**
     * The analysis also gets the static members that the script imports, compiled as Test Compile compiles them;
     * static members that do not compile are left out.
     */
    @Override
    protected List<LibraryEntry> loadSources() throws IOException {
        List<LibraryEntry> sources = super.loadSources();
        File dir = new File(Install4JApplication.getInstance().getCacheDir(), "staticMembers");
        PathUtil.deleteRecursively(dir);
        try {
            compileStaticMembers(dir);
            sources.add(new LibraryEntry(dir, null));
        } catch (ScriptCompileException e) {
            // then calls to them are marked, as the build fails on such static members
        } finally {
            ScriptClassCompiler.getInstance().setClassLoader((URLClassLoader) null);
        }
        return sources;
    }

    private void compileStaticMembers(File dir) throws ScriptCompileException, IOException {
        ScriptClassCompiler compiler = ScriptClassCompiler.getInstance();
        compiler.setClassLoader(getFrame().getConfig().getInstallerGui().getCustomCode().getCachedClassLoader());
        // the script imports the static members, which are compiled beside it as their own editor compiles them
        compiler.prepare(new CompletionContext(((ScriptParameterHolder) getCompiler()).getCompletionClassName()), Install4JApplication.getInstance().getClassPath(true));
        compiler.compile(getFrame().getConfig().getInstallerGui().getCustomCode().getStaticMembers().getCode(), dir, getProjectLanguageLevel());
    }

    @Override
    protected void compile(String text) throws ScriptCompileException, IOException {
        ScriptClassCompiler compiler = ScriptClassCompiler.getInstance();
        File dir = Files.createTempDirectory("i4jscript").toFile();
        try {
            compileStaticMembers(dir);
            compiler.prepare(getCompiler(), Install4JApplication.getInstance().getClassPath(true));
            compiler.compile(text, dir, getProjectLanguageLevel());
        } finally {
            compiler.setClassLoader((URLClassLoader) null);
            PathUtil.deleteRecursively(dir);
        }
    }
}
