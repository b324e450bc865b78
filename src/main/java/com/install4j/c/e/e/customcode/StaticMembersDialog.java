/*
 * Edits the custom code static members in a script editor that starts with empty text and shows
 * help with sample definitions. On OK, doOk compiles the text under a progress runner and asks
 * before keeping code that does not compile. compile installs the custom code's cached class
 * loader on the shared ScriptClassCompiler instance and resets it in a finally block.
 * showCompileError reopens the dialog with a given error message and no header.
 */
package com.install4j.c.e.e.customcode;

import com.welneria.codeeditor.compiler.ScriptCompileException;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.ProgressRunner;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.compiler.script.CompletionContext;
import com.install4j.compiler.script.ScriptClassCompiler;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.bean.property.editor.ScriptEditorFrame;
import com.install4j.editor.script.ScriptEditor;

import java.awt.Window;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JOptionPane;

public class StaticMembersDialog extends ScriptEditorFrame {

    public StaticMembersDialog(Window parent, FrameProvider frameProvider) {
        super(parent, frameProvider);
        // The engine is set up before initDialog runs.
        setupEngine(parent);
        initDialog();
    }


    @Override
    protected void initDialog() {
        super.initDialog();
        // Starts with empty text in a completion context, then attaches the snippet selection
        // labelled as static members.
        setScript(new CompletionContext("code.Completion"), null, "");
        ((ScriptEditor) getEditor()).setSelection(createSnippets(), Messages2.message("customCode.staticMembers.gallery.label", "Static members"));
    }

    private Set<String> createSnippets() {
        Set<String> snippets = new HashSet<String>();
        snippets.add("");
        return snippets;
    }

    @Override
    protected void appendHelpText(List<String> sections, StringBuilder fullHelpText) {
        // The help text is appended in two parts: a header and an example block of definitions.
        fullHelpText.append(Messages2.html("customCode.staticMembers.header", "Enter a number of static method and field definitions like:<br/><br/>")).append(Messages2.html("customCode.staticMembers.definitions", "<pre>static int DEFAULT_PORT = 12345;<br/><br/>    static void defineVariables(Context context, String prefix) {\n       for (int i = 0; i &lt; 10; i++) context.setVariable(prefix + i, i);\n    }</pre><br/>All definitions will be available in scripts without any import. Static state is not shared between elevated and unelevated actions."));
    }

    public void showCompileError(String errorMessage) {
        // The header is cleared and the error message is set as the text before the dialog is
        // shown.
        setHeaderText(null);
        setText(errorMessage);
        ProjectFrame frame = getFrame();
        // Auto-saving is held off while setVisible runs, and finally allows it again even if
        // showing the dialog throws.
        frame.setAutoSaving(true);
        try {
            setVisible(true);
        } finally {
            frame.setAutoSaving(false);
        }
    }

    /**
     * Static members that do not compile fail the build, so OK names their errors and keeps them only when the
     * user confirms.
     */
    @Override
    protected void doOk() {
        // Any exception is returned as a value instead of being thrown, so the decision below is
        // made on the calling side; null means the text compiled.
        Exception error = ProgressRunner.run(() -> {
            try {
                compile(getText());
                return null;
            } catch (Exception e) {
                return e;
            }
        }, Messages2.message("customCode.staticMembers.compiling", "Compiling static members ..."), this);
        // OK proceeds at once on success or on errors that are not compile errors, such as an
        // IOException. A ScriptCompileException shows its message and keeps the text only if the
        // user accepts, with No as the default.
        if (!(error instanceof ScriptCompileException) || AppUi.showChoice(this, Messages2.message("customCode.staticMembers.error.title", "Static members do not compile"),
                Messages2.message("customCode.staticMembers.error.message", "The static members do not compile, so builds will fail:\n{0,comment:compiler errors}\n\nKeep them anyway?", error.getMessage()),
                ConfirmChoice.NO, ConfirmChoice.NO, JOptionPane.WARNING_MESSAGE).isAccepted()) {
            super.doOk();
        }
    }

    @Override
    protected void compile(String text) throws ScriptCompileException, IOException {
        try {
            ScriptClassCompiler compiler = ScriptClassCompiler.getInstance();
            // The custom code's cached class loader is installed so the static members can refer
            // to custom code classes.
            compiler.setClassLoader(getFrame().getConfig().getInstallerGui().getCustomCode().getCachedClassLoader());
            compiler.prepare(getCompiler(), Install4JApplication.getInstance().getClassPath(true));
            // Compiled at the project's language level.
            compiler.compile(text, null, getProjectLanguageLevel());
        } finally {
            // Runs even when compilation fails, so the shared compiler instance is not left
            // holding the custom code class loader.
            ScriptClassCompiler.getInstance().setClassLoader((URLClassLoader)null);
        }
    }
}
