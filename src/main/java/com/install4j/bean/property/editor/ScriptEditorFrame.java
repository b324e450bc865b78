/*
 * Base for script editing windows whose Java editor gets code completion against the project's API
 * and custom code. setupEngine sets up the keymap before starting the engine, loadSources lists
 * the libraries to analyse, and readTabSize builds the ScriptEditor whose support object supplies
 * extra toolbar actions. Imports, snippets, help id and language levels are passed to the base
 * panel through overrides. rescanCustomCode lets the user drop the cached custom-code class loader
 * and reload the libraries under a progress dialog.
 */
package com.install4j.bean.property.editor;

import com.welneria.codeeditor.analysis.Snippet;
import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.codeeditor.keymap.KeymapFactory;
import com.welneria.codeeditor.keymap.JavaVersion;
import com.welneria.codeeditor.script.CompletionEditor;
import com.welneria.codeeditor.script.LibraryEntry;
import com.welneria.codeeditor.script.ScriptEditorPanel;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.script.ScriptEditor;
import com.install4j.editor.script.ScriptEditorActions;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.compiler.script.ScriptCompilerBase;
import com.install4j.config.application.CustomCode;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public abstract class ScriptEditorFrame extends ScriptEditorPanel {

    protected static final String HELP_ID = "install4j.concepts.scripts";
    private static final String API_SOURCE_JAR = "apisrc.jar";
    /**
     * Wildcard import entries passed to the editor through getImports; the snippets below call
     * Util without a package prefix.
     */
    public static final List<String> DEFAULT_IMPORTS = Arrays.asList(
            "com.install4j.api.Util.*", "com.install4j.api.SystemInfo.*",
            "com.install4j.api.ServiceInfo.*", "com.install4j.api.JVMSelector.*",
            "com.install4j.api.ApplicationRegistry.*",
            "com.install4j.api.windows.WinRegistry.*", "com.install4j.api.windows.WinUser.*",
            "com.install4j.api.windows.WinProcesses.*", "com.install4j.api.windows.WinFirewall.*",
            "com.install4j.api.windows.WinFileSystem.*", "com.install4j.api.windows.WinAssociations.*",
            "com.install4j.api.windows.Elevation.*", "com.install4j.api.windows.services.WinServices.*",
            "com.install4j.api.update.UpdateScheduleRegistry.*",
            "com.install4j.api.update.UpdateChecker.*",
            "com.install4j.api.unix.UnixFileSystem.*");

    /**
     * Supplies the project frame; every project configuration lookup in this class goes through
     * getFrame.
     */
    private FrameProvider owner;

    protected ScriptEditorFrame(Window parentWindow, FrameProvider owner) {
        super(parentWindow);
        setOwner(owner);
    }

    protected void setupEngine(Window parentWindow) {
        // The settings file lies beside the keymap file, so the keymap is set up first.
        Keymap.initialize(getKeymapFactory());
        this.initEngine(parentWindow, Install4JApplication.getInstance().getCacheDir(), Install4JApplication.getInstance().getCodeEditorSettings());
    }

    private void setOwner(FrameProvider owner) {
        this.owner = owner;
    }

    @Override
    protected List<String> getImports() {
        return DEFAULT_IMPORTS;
    }

    @Override
    protected void addSnippets(List<Snippet> snippets) {
        // Trigger words log, error and ex insert logging calls; they are added before the
        // superclass contributes its own snippets.
        snippets.add(new Snippet(List.of("log"),
                "Util.logInfo(null, $${0});",
                Messages2.message("script.snippet.log.description", "write to log file")));
        snippets.add(new Snippet(List.of("error"),
                "Util.logError(null, $${0});",
                Messages2.message("script.snippet.error.description", "write error to log file")));
        snippets.add(new Snippet(List.of("ex"),
                "Util.log($${0});",
                Messages2.message("script.snippet.ex.description", "write exception to log file")));
        super.addSnippets(snippets);
    }

    @Override
    public void rescanCustomCode() {
        final CustomCode customCode = getFrame().getConfig().getInstallerGui().getCustomCode();
        // Only directory and single-file entries are repacked, so with none of them a rescan would
        // do nothing and the user is told so instead.
        if (!customCode.hasClassEntries()) {
            AppUi.showMessage(this, Messages2.message("script.rescan.noChanges.title", "No changes detected"),
                    Messages2.text("script.rescan.noChanges.message","Directory and single file entries in your custom code are packed into a JAR file for code completion analysis.\n\nWhen you recompile these classes while the project is opened in install4j, the changed class files\nwill not be picked up automatically.\n\nYou do not have any directory and single file entries in your custom code, so triggering this action\nhas no effect and is not required."), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Runs behind a progress dialog; the cached class loader is cleared before
        // reloadLibraries, and loadSources reads its URLs from getCachedClassLoader.
        ProgressRunner.runWithProgress(() -> {
            customCode.clearCachedClassLoader();
            reloadLibraries();
            return null;
        }, Messages2.message("script.rescan.progress", "Scanning directory and single class file entries ..."), this);
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    protected CodeEditorHost readTabSize() {
        // This panel is passed for two of the constructor arguments, and the help id is the same
        // one getHelpId returns.
        return new ScriptEditor(this, getFrame(), this, HELP_ID);
    }

    protected ProjectFrame getFrame() {
        return owner.getFrame();
    }

    @Override
    protected List<LibraryEntry> loadSources() throws IOException {
        File apiJar = Install4JApplication.getInstance().getApiJar(true);
        List<LibraryEntry> modules = new ArrayList<>();

        // The API jar comes first and is paired with its source jar from the same directory.
        modules.add(new LibraryEntry(apiJar, new File(apiJar.getParentFile(), API_SOURCE_JAR)));

        Set<File> classPathEntries = new HashSet<>();
        for (URL url : getFrame().getConfig().getInstallerGui().getCustomCode().getCachedClassLoader().getURLs()) {
            try {
                // a literal '+' in the path must survive URL decoding
                final String decodedString = URLDecoder.decode(url.getFile().replaceAll("\\+", "%2B"), StandardCharsets.UTF_8);
                // For a URL path of a+b.jar the escape gives a%2Bb.jar, which decodes back to
                // a+b.jar rather than a b.jar; the canonical form then settles relative segments
                // and links.
                final File file = new File(decodedString).getCanonicalFile();
                // Missing paths and directories are skipped, so only existing files become
                // libraries.
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                // Duplicates are dropped by canonical file, so two URLs naming the same jar add
                // one entry.
                if (classPathEntries.add(file)) {
                    modules.add(new LibraryEntry(file, null));
                }
            } catch (IOException e) {
                // A path that cannot be made canonical is reported on standard error and skipped,
                // and the loop moves on to the next URL.
                System.err.println("Invalid class path entry: " + url);
                e.printStackTrace();
            }
        }

        // listFiles returns null when the lib directory cannot be listed, in which case no lib
        // jars are added.
        File[] files = Install4JApplication.getInstance().getLibDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing makes the check case-insensitive, so APP.JAR matches as well as
                // app.jar.
                String nameLower = file.getName().toLowerCase();
                if (nameLower.endsWith(".jar")) {
                    modules.add(new LibraryEntry(file, null));
                }
            }
        }
        return modules;
    }

    public ScriptEditor notFoundMarkup() {
        // Calls the superclass version directly; calling this.getAnalysisEditor would loop, since
        // that override returns this method's result.
        return (ScriptEditor) super.getAnalysisEditor();
    }

    @Override
    protected void buildToolbar(Toolbar toolbar) {
        super.buildToolbar(toolbar);

        // The casts to ScriptEditorActions rely on the editor being the ScriptEditor built by
        // readTabSize.
        ScriptEditor codeEditor = notFoundMarkup();
        ((ScriptEditorActions)codeEditor.getSupport()).getToolbarActions().addTo(toolbar);

        // After the support's own toolbar actions, the insert-id and insert-gallery actions are
        // added in the default style.
        ScriptEditorActions scriptEditorActions = ((ScriptEditorActions)codeEditor.getSupport());
        toolbar.addAction(scriptEditorActions.getInsertIdAction(), Toolbar.DEFAULT_STYLE);
        toolbar.addAction(scriptEditorActions.getInsertGalleryAction(), Toolbar.DEFAULT_STYLE);
    }

    @Override
    protected Dimension getInitialSize() {
        if (Install4JApplication.isScreencast()) {
            // Screencast mode uses the fixed screencast size instead of the base panel's default.
            return SCREENCAST_SIZE;
        }

        return super.getInitialSize();
    }

    @Override
    protected KeymapFactory getKeymapFactory() {
        return ProjectCodeEditorHooks.getInstance();
    }

    @Override
    protected JavaVersion getProjectLanguageLevel() {
        // The project's minimum Java version, or its default when none is set, decides the
        // language level used for analysis.
        return JavaVersion.fromString(getFrame().getConfig().getGeneralConfig().getJavaMinVersionOrDefault());
    }

    @Override
    protected JavaVersion getDefaultLanguageLevel() {
        return ScriptCompilerBase.DEFAULT_JAVA_VERSION;
    }

    @Override
    public CompletionEditor getAnalysisEditor() {
        return notFoundMarkup();
    }

    @Override
    protected CodeEditorPanel createEditor() {
        // createEditor and readTabSize return the same editor, so a subclass that overrides
        // readTabSize changes what createEditor builds.
        return readTabSize();
    }
}
