/*
 * A Java code editor with completion for install4j scripts that also serves as its own JDK
 * configuration host. Its support is a ScriptEditorActions built from the project, which supplies
 * variable, ID and gallery insertion. The ID and gallery dialogs are created lazily and reused.
 * The JDK used for analysis is resolved from the project's settings, and the project's JDK mode
 * decides whether a configured JDK is used at all. The Modifiable it hands out sets the project's
 * modified flag.
 */
package com.install4j.editor.script;

import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.codeeditor.jdk.JdkConfigFactory;
import com.welneria.codeeditor.jdk.JdkConfigHost;
import com.welneria.codeeditor.jdk.JdkConfigRegistry;
import com.welneria.codeeditor.keymap.JdkMode;
import com.welneria.codeeditor.jdk.JdkSpec;
import com.welneria.codeeditor.script.AnalysisService;
import com.welneria.codeeditor.script.CompletionEditor;
import com.welneria.codeeditor.jdk.AbstractJdkPanel;
import com.welneria.codeeditor.jdk.ValueHolder;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.util.Modifiable;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.gallery.dialog.GalleryDialog;
import com.install4j.editor.idselection.IdSelectionDialog;
import com.install4j.editor.variables2.VariableValueFormatter;
import com.install4j.bean.property.editor.ProjectCodeEditorHooks;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.jdk.DialogProgressListener;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;

import java.awt.Window;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

public class ScriptEditor extends CompletionEditor implements JdkConfigHost<JdkConfig>, VariableValueFormatter {

    /**
     * Class names here are slash-separated, and toClassName strips this dotted prefix when a name
     * starts with it.
     */
    private static final String RUNTIME_PREFIX = "com.install4j.runtime/";

    private ProjectFrame project;
    private IdSelectionDialog idSelectionDialog;
    private Set<String> selectedTags;
    private String selectedName;
    private GalleryDialog galleryDialog;

    public ScriptEditor(AnalysisService analysisService, ProjectFrame project, Window parent, String title) {
        this(analysisService, project, parent, title, true);
    }

    protected ScriptEditor(AnalysisService analysisService, ProjectFrame project, Window parent, String title, boolean genui) {
        super(analysisService, parent, ProjectCodeEditorHooks.getInstance(), title);
        this.project = project;

        // With genui false, initEditor is not called here and is left to the caller; the public
        // constructor always passes true.
        if (genui) {
            initEditor();
        }
    }

    @Override
    protected JdkConfigHost<JdkConfig> getJdkConfigHost() {
        return this;
    }

    @Override
    public String formatVariable(VariableKind kind, VariableInfo variable) {
        // Unlike the HTML and properties editors, variables go into Java code as a context call
        // rather than a placeholder.
        return kind.toContextCall(variable);
    }

    /**
     * Stored for insertPickedText, which preselects these tags and this name in the gallery
     * dialog. Both stay null until this is called.
     */
    public void setSelection(Set<String> selectedTags, String selectedName) {
        this.selectedTags = selectedTags;
        this.selectedName = selectedName;
    }

    protected ScriptEditorActions createActions() {
        return new ScriptEditorActions(this, project);
    }

    @Override
    public JdkConfigFactory<JdkConfig> getConfigFactory() {
        // The constructor reference makes each new JDK configuration a fresh JdkConfig.
        return JdkConfig::new;
    }

    @Override
    public JdkConfigRegistry<JdkConfig> getConfigRegistry() {
        return ConfigDefaults.getInstance();
    }

    @Override
    public AbstractJdkPanel createConfigPanel(Window window) {
        ApplicationConfig generalConfig = project.getConfig().getGeneralConfig();
        // The mode chosen in the panel is written to the project.
        ValueHolder<JdkMode> jdkMode = new ValueHolder<>(generalConfig.getJdkMode()) {
            @Override
            public void set(JdkMode value) {
                super.set(value);
                generalConfig.setJdkMode(value);
            }
        };
        return new JdkConfigPanel(window, this, jdkMode, null);
    }

    /**
     * Resolves the project's JDK with a progress dialog on the main window. On BundleException it
     * shows the error text, whose message says the IDE's own JRE will be used instead, and then
     * returns null.
     */
    public JdkConfig downloadJdk() {
        DialogProgressListener downloader = new DialogProgressListener(AppWindows.getMainWindow());
        try {
            return project.getConfig().getGeneralConfig().resolveJdk(downloader, BuildLogger.SILENT);
        } catch (BundleException e) {
            AppUi.showMessage(project, Messages2.message("editor.jdk.download.title", "Download failed"),
                    Messages2.buildText("editor.jdk.download.message", "The JDK for the script editor could not be downloaded. The error message was:\n\n{0,comment:exception message}"+
                            "\n\nThe JRE that is used to run the install4j IDE will be used instead.")
                            .format(e.getMessage()), JOptionPane.OK_OPTION);
            return null;
        }
    }

    @Override
    protected boolean usesConfiguredJdk() {
        // Any mode other than RUNTIME_JRE, including a null mode, counts as using a configured
        // JDK.
        return project.getConfig().getGeneralConfig().getJdkMode() != JdkMode.RUNTIME_JRE;
    }

    public void insertConfigId() {
        if (idSelectionDialog == null) {
            idSelectionDialog = new IdSelectionDialog(getOwnerWindow(), project);
        }
        CustomizableConfigItem item = idSelectionDialog.selectIds(getInsertKeyConfigs(), getInsertKey());
        if (item != null) {
            try {
                // Backslashes are escaped before quotes; in the other order, the backslash added
                // for each quote would be doubled. For example, a"b\c becomes "a\"b\\c".
                getDocument().insertString(getCaretPosition(), "\"" + item.getDisplayedId().replace("\\", "\\\\").replace("\"", "\\\"") + "\"", null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null here, as does getInsertKey; both are hooks that a subclass can override to pass
     * its own values to selectIds.
     */
    protected List<BeanConfig2> getInsertKeyConfigs() {
        return null;
    }

    protected String getInsertKey() {
        return null;
    }

    @Override
    public void cleanup() {
        // Releases the ID dialog only if it was ever created.
        if (idSelectionDialog != null) {
            idSelectionDialog.releaseResources();
        }
    }

    @Override
    protected Modifiable getModifiable() {
        // Each call returns a new Modifiable that sets the project's modified flag when invoked.
        return () -> project.setModified(true);
    }

    public void insertPickedText() {
        if (galleryDialog == null) {
            galleryDialog = new GalleryDialog(getOwnerWindow());
        }
        // Passes the values from setSelection, which may still be null.
        galleryDialog.setSelectedTags(selectedTags, selectedName);
        String text = galleryDialog.showAndGetSelection();
        // A null result means nothing was picked, so the document is left unchanged.
        if (text != null) {
            try {
                getDocument().insertString(getCaretPosition(), text, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isOwnClass(String className) {
        // The first test matches slash-separated names under com/install4j/; the second also
        // accepts names that begin with the dotted runtime prefix.
        return className.startsWith("com/install4j/") || className.startsWith(RUNTIME_PREFIX);
    }

    @Override
    protected String toClassName(String className) {
        // For example, "com.install4j.runtime/a/B" becomes "a/B"; names without the prefix go to
        // the base conversion.
        return className.startsWith(RUNTIME_PREFIX) ? className.substring(RUNTIME_PREFIX.length()) : super.toClassName(className);
    }

    @Override
    public JdkSpec getJdk() {
        // Each call goes through downloadJdk, so a failure shows the message dialog and yields
        // null.
        return downloadJdk();
    }

    protected EditorSupport createSupport() {
        return createActions();
    }
}
