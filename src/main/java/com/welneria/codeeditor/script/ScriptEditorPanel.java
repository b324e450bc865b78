/*
 * Hosts an editor dialog for Java expressions and scripts and answers every code-analysis request
 * from the editor by running it on one shared analysis engine against the current script mapper.
 * Synchronous requests run on the calling thread, while the request methods that take a consumer
 * run as SwingWorker tasks on a single-thread executor and deliver their results on the event
 * dispatch thread. Both paths hold the same lock, so a text update and the engine call that reads
 * it are never interleaved with another request. Analysis calls rely on setScript having supplied
 * the script mapper. Formatter settings are cached and rebuilt only when the editor settings or
 * the profile file change.
 */
package com.welneria.codeeditor.script;

import com.welneria.codeeditor.EditorIcons;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.analysis.AnalysisEngine;
import com.welneria.codeeditor.analysis.Snippet;
import com.welneria.codeeditor.analysis.Completion;
import com.welneria.codeeditor.analysis.DeclarationInfo;
import com.welneria.codeeditor.analysis.Documentation;
import com.welneria.codeeditor.analysis.HoverInfo;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.ProposalPreview;
import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.ResolvedType;
import com.welneria.codeeditor.analysis.SignatureHelp;
import com.welneria.codeeditor.analysis.SourceRange;
import com.welneria.codeeditor.analysis.TextRange;
import com.welneria.codeeditor.analysis.eclipse.EclipseEngine;
import com.welneria.codeeditor.compiler.OffsetMapper;
import com.welneria.codeeditor.compiler.ScriptCompileException;
import com.welneria.codeeditor.compiler.ScriptFiles;
import com.welneria.codeeditor.compiler.TypeLookup;
import com.welneria.codeeditor.config.EditorConfig;
import com.welneria.codeeditor.keymap.EditorSettings;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.codeeditor.editor.CodeEditorDialog;
import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.WarningBanner;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.util.Platform;
import com.welneria.internal.util.TextUtils;
import com.welneria.internal.util.TypeNames;
import com.welneria.internal.util.JdomUtil;
import com.install4j.api.Util;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply the sources for the engine configuration and the compiler used by the compile
 * test in reset.
 */
public abstract class ScriptEditorPanel extends CodeEditorDialog implements AnalysisService {
	///////////////////////////////////////
	//	变量
	///////////////////////////////////////
	public static final Icon JAVA_CODE_ICON = EditorIcons.loadIconScaled("java_code.svg", 48);
	/**
	 * Set as the component name of the container built in createEditorComponent.
	 */
	public static final String SCRIPT_PANEL_NAME = "scriptPanel";
	/**
	 * Shift+Escape, returned by getEscapeKeyStroke.
	 */
	public static final KeyStroke ESCAPE_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, InputEvent.SHIFT_DOWN_MASK);
	@Nls
	private static final String EXPRESSION_OR_RETURN_MESSAGE = EditorMessages
			.text("script.edit.expression.or.return",
					"Please enter either an expression or a sequence of java commands\nwith a return statement of the required type as the last line of the script.");
	/**
	 * Static, so it is shared by every editor: once any editor has shown the shortcut warning,
	 * setVisible stops scheduling the hotkey check for the rest of the process.
	 */
	private static boolean shortcutWarningShown;
	/**
	 * One worker thread, so asynchronous requests run one at a time in submission order; the same
	 * object is also the lock taken in analyze.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final Dimension DEFAULT_SIZE = new Dimension(1000, 650);
	/**
	 * Formatter settings built by loadFormatterSettings, together with the stamp of the settings
	 * they were built from.
	 */
	private Map<String, String> propertiesCache;
	private long cacheStamp;
	private HtmlLabel hintPane;
	private HtmlLabel messagePane;
	private ErrorDialog compileErrorDialog;
	/**
	 * Replaced by setScript; analyze writes new document text into it and hands it to the engine,
	 * so it must be set before any analysis call that passes text.
	 */
	private OffsetMapper currentScript;
	/**
	 * Kept so the shortcut warning banner can later be docked above the editor.
	 */
	private JPanel editorPanel;

	/**
	 * Starts the analysis engine. If the Eclipse engine is already available,
	 * this happens on the current thread; otherwise a progress dialog is shown
	 * over the provided parent window while it runs.
	 *
	 * @param parent the window to use as the parent of the progress dialog and error dialog
	 */
	protected void initEngine(Window parent, File configPackage, File scriptFile) {
		// The callable returns its failure instead of throwing it, so both the inline and the
		// progress-dialog paths receive the error as a value; a non-Exception Throwable is wrapped
		// so it is reported as well.
		Callable<Exception> callable = () -> {
			try {
				EclipseEngine.start(configPackage, scriptFile, getImports(), createSnippets());
				return null;
			} catch (Exception e) {
				return e;
			} catch (Throwable th) {
				return new RuntimeException(th);
			}
		};

		Exception error;
		// When the engine is already available the start runs inline without a progress dialog;
		// since the callable catches every Throwable itself, the catch here only satisfies the
		// checked signature of call.
		if (EclipseEngine.isAvailable()) {
			try {
				error = callable.call();
			} catch (Exception e) {
				error = null;
			}
		} else {
			// Otherwise the start runs under a progress dialog over the parent, and the exception
			// returned by the callable comes back as the result.
			error = ProgressRunner.run(callable, EditorMessages
					.message("loading.code.editor.label", "Loading code editor ...", new Object[0]), parent);
		}

		// A failed start is printed and shown in an error dialog with the stack trace as details.
		if (error != null) {
			error.printStackTrace();
			showInitError(parent, error, EditorMessages.message("script.edit.eclipse.error",
					"The eclipse code analysis engine could not be initialized.", new Object[0]));
		}
	}

	/**
	 * The imports passed to the analysis engine when it is started.
	 */
	protected List<String> getImports() {
		return Collections.emptyList();
	}

	/**
	 * A fresh list is built on each engine start and filled by addSnippets, which subclasses can
	 * extend.
	 */
	private List<Snippet> createSnippets() {
		List<Snippet> res = new ArrayList<>();
		addSnippets(res);
		return res;
	}

	/**
	 * Adds the snippets that are available during completion.
	 * Subclasses can override this to add more than the System.err snippet.
	 */
	protected void addSnippets(List<Snippet> list) {
		// The snippet is offered for either of the two trigger words and inserts the template text
		// as given.
		list.add(new Snippet(List.of("serr", "syserr"), "System.err.println($${0});",
				EditorMessages.message("stderr.snippet.description", "print to stderr", new Object[0])));
	}

	private static void showInitError(final Component parent, Exception e, @Nls String msg) {
		// The parent may itself be a window or a component inside one; for a component outside any
		// window, getAncestorOfClass yields null and the dialog gets no owner.
		Window parentWindow = parent instanceof Window ? (Window) parent
				: (Window) SwingUtilities.getAncestorOfClass(Window.class, parent);
		ErrorDialog dlg = new ErrorDialog(parentWindow);
		// The summary ends with a label for the message, and the full stack trace goes into the
		// details.
		dlg.setSummary(msg + " "
				+ EditorMessages.message("error.message.label", "The error message is:", new Object[0]));
		dlg.setAdvice(EditorMessages.message("report.error.to.0", "Please report this error to {0}",
				new Object[] { "support@company.example" }));
		dlg.setTitle(EditorMessages.message("initialization.error.title", "Initialization Error", new Object[0]));
		dlg.setDetails(TextUtils.stackTraceToString(e));

		dlg.setVisible(true);
	}

	protected ScriptEditorPanel(Window parent) {
		super(parent);
	}

	///////////////////////////////////////
	//	抽象方法
	///////////////////////////////////////
	/**
	 * Loads the sources that are passed to the analysis engine configuration.
	 */
	protected abstract List<LibraryEntry> loadSources() throws IOException;

	/**
	 * Compiles the given script.
	 */
	protected abstract void compile(String script) throws ScriptCompileException, IOException;

	/**
	 * Returns the original editor configuration: the default language level.
	 */
	protected EditorConfig getOriginalSettings() {
		// Together with getEffectiveSettings this feeds ScriptFiles.configFor when cancelPending
		// configures the engine.
		return new EditorConfig(getDefaultLanguageLevel());
	}

	/**
	 * Returns the effective editor configuration: the language level of the project.
	 */
	protected EditorConfig getEffectiveSettings() {
		return new EditorConfig(getProjectLanguageLevel());
	}

	/**
	 * Reconfigures the analysis engine with freshly loaded libraries.
	 */
	@Override
	protected void reloadLibraries() {
		// The engine is reconfigured through cancelPending, which loads the sources again and also
		// resets the script file, configuration and help text.
		cancelPending();
	}
	
	/** {@inheritDoc} */
	@Override
	public void setVisible(boolean visible) {
		// The hotkey check is queued with invokeLater so it runs after the dialog has been shown;
		// once a warning was shown it is no longer scheduled.
		if (visible && !shortcutWarningShown) {
			EventQueue.invokeLater(this::registerMacHotkeys);
		}
		super.setVisible(visible);
	}
	
	/**
	 * The order matters: currentScript is set first, because reloadLibraries and inspectCode both
	 * reach the engine through it.
	 */
	protected void setScript(OffsetMapper script, List<String> availableVars, @NonLocalized String msg) {
		currentScript = script;
		getAnalysisEditor().setImports(availableVars);
		messagePane.setText(msg);
		// The message pane is shown only when a variable list is given, even if that list is
		// empty.
		messagePane.setVisible(availableVars != null);
		// The hint text starts from appendHelpText, which subclasses can extend.
		StringBuilder buf = new StringBuilder();
		appendHelpText(availableVars, buf);
		hintPane.setText(buf.toString());
		// The shared engine gets the libraries of this editor's project before the code is
		// re-inspected, so markers and completions know the API and the custom code.
		reloadLibraries();
		getCodeEditor().inspectCode();
	}
	
	protected void appendHelpText(List<String> availableVars, StringBuilder html) {
		html.append(EditorMessages.html("expression.or.script",
				"Please enter an expression (no trailing semicolon) or a script (ends with a return statement) that consists of regular Java code."));
		// The parameters sentence is added only for a non-empty list; null and empty lists both
		// produce only the basic instruction.
		if (availableVars != null && !availableVars.isEmpty()) {
			html.append(" ");
			html.append(EditorMessages.message("parameters.available.label",
					"The following parameters are available:", new Object[0]));
		}
	}
	
	@Override
	public OffsetMapper getCompiler() {
		// Null until setScript has been called.
		return currentScript;
	}

	@Override
	public int getVersion() {
		// The tab size times a multiplier that subclasses can override; with the default
		// multiplier of 1 and a tab size of 4 this returns 4.
		return getTabMultiplier() * readTabSize();
	}

	@Override
	public ExecutorService getExecutor() {
		return EXECUTOR;
	}

	/**
	 * The size is read back from the formatter settings, where a profile value may have replaced
	 * the editor's own tab size; a non-numeric or missing value makes parseInt throw
	 * NumberFormatException and the method falls back to 4.
	 */
	private int readTabSize() {
		try {
			return Integer.parseInt(getFormatterSettings().get("org.eclipse.jdt.core.formatter.tabulation.size"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 4;
	}

	protected int getTabMultiplier() {
		return 1;
	}
	
	/** {@inheritDoc} */
	@Override
	public void reset() {
		String script = getText();
		// A script that is empty or only whitespace is not compiled; the user gets the general
		// instruction instead.
		if (script.trim().isEmpty()) {
			InstallerApplication2.getInstance().showMessage(this,
					EditorMessages.message("empty.script.alert", "Cannot compile script", new Object[0]),
					EditorMessages.message("empty.script.message", "An empty script cannot be tested.", new Object[0])
							+ "\n\n" + EXPRESSION_OR_RETURN_MESSAGE,
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			// compile runs under a progress dialog, and any exception is returned as a value
			// rather than thrown.
			Exception error = ProgressRunner.run(() -> {
				try {
					compile(script);
					return null;
				} catch (Exception e) {
					return e;
				}
			}, EditorMessages.message("compiling.script.label", "Compiling script ...", new Object[0]), this);

			// No exception means success; a ScriptCompileException opens the compile error dialog
			// with its message, and any other exception is printed and reported as a general
			// compilation error.
			if (error == null) {
				InstallerApplication2.getInstance().showMessage(this,
						EditorMessages.message("script.compiles.alert", "The script compiles successfully.",
								new Object[0]),
						null, JOptionPane.INFORMATION_MESSAGE);
			} else if (error instanceof ScriptCompileException) {
				showCompileError(error.getMessage());
			} else {
				error.printStackTrace();
				InstallerApplication2.getInstance().showMessage(this,
						EditorMessages.message("script.compilation.error.alert", "Error compiling script",
								new Object[0]),
						EditorMessages.message("script.compilation.error.message",
								"An error occurred when compiling the script:", new Object[0]) + "\n"
								+ error.getMessage(),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private void showCompileError(String msg) {
		// The dialog is built once and reused; only the details change per call.
		if (compileErrorDialog == null) {
			compileErrorDialog = new ErrorDialog(this);
			compileErrorDialog.setSummary(EditorMessages.message("script.edit.compile.error",
					"The script does not compile successfully, the error message is:", new Object[0]));
			// The instruction text has its line breaks replaced by spaces so the advice reads as
			// one paragraph.
			compileErrorDialog.setAdvice(EXPRESSION_OR_RETURN_MESSAGE.replace('\n', ' '));
			compileErrorDialog.setTitle(EditorMessages.message("script.error.title", "Script Error", new Object[0]));
		}

		compileErrorDialog.setDetails(msg);
		compileErrorDialog.setVisible(true);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void setupControls() {
		super.setupControls();

		messagePane = new HtmlLabel();
		// Only ACTIVATED link events are handled, so hovering over a link does nothing.
		messagePane.addHyperlinkListener((HyperlinkEvent e) -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				handleLink(e.getDescription());
			}
		});
		hintPane = new HtmlLabel();
	}

	protected void handleLink(String href) {
		// The href is the type name written by appendTypeLink, without its generic arguments.
		getAnalysisEditor().showHelp(href);
	}

	/** {@inheritDoc} */
	@Override
	protected void addContent(JPanel panel) {
		panel.add(createMessagePanel());
	}

	private JPanel createMessagePanel() {
		// Icon column plus a growing text column, two rows; hidemode 3 lets the hidden message
		// pane take no space.
		JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3", "[]para[grow]", "[]unrel[]"));
		// The icon spans both rows and sits at the top.
		panel.add(new JLabel(JAVA_CODE_ICON), "spany 2, aligny top");
		panel.add(hintPane, "gaptop 4, w 100, grow");
		// skip leaves the icon column empty, so the message pane sits in the text column under the
		// hint pane.
		panel.add(messagePane, "grow, w 100, skip, newline");
		panel.setBorder(createBorder());
		return panel;
	}

	public CompletionEditor<?, ?> getAnalysisEditor() {
		// The code editor must be a CompletionEditor; any other host makes this cast throw
		// ClassCastException.
		return (CompletionEditor<?, ?>) getCodeEditor();
	}
	
	protected void appendExpectedType(StringBuilder sb, Class<?> clazz) {
		appendExpectedTypeName(sb, clazz.getCanonicalName());
	}

	/**
	 * Appends a line break, the label and the type in bold, linked when appendTypeLink treats it
	 * as qualified.
	 */
	protected void appendExpectedTypeName(StringBuilder sb, String type) {
		sb.append("<br>");
		sb.append(EditorMessages.message("expected.return.type.is", "The expected return type is", new Object[0]));
		sb.append(" ");
		sb.append("<b>");
		appendTypeLink(sb, type);
		sb.append("</b>");
	}

	protected void appendClassLine(StringBuilder sb, Class<?> clazz, String name, List<String> variables) {
		appendTypeItem(sb, clazz.getCanonicalName(), name, variables);
	}

	protected void appendBindingLine(StringBuilder sb, TypeLookup binding, String name, List<String> variables) {
		// A resolved binding is listed by its resolved name; an unresolved one by the requested
		// name followed by a red "[not found]" suffix from notFoundMarkup.
		if (binding.isResolved()) {
			appendTypeItem(sb, binding.getResolvedName(), name, variables);
		} else {
			appendTypeEntry(sb, binding.getRequestedName(), notFoundMarkup(), name, variables);
		}
	}

	@NotNull
	private String notFoundMarkup() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		sb.append("<font color=\"AA0000\">");
		sb.append("[");
		appendNotFound(sb);
		sb.append("]");
		sb.append("</font>");
		return sb.toString();
	}
	
	/**
	 * Subclasses can override this to change the text inside the brackets.
	 */
	protected void appendNotFound(StringBuilder sb) {
		sb.append(EditorMessages.message("not.found.in.classpath", "not found in classpath", new Object[0]));
	}

	protected void appendTypeItem(StringBuilder sb, String resolvedName, String name, List<String> variables) {
		appendTypeEntry(sb, resolvedName, "", name, variables);
	}

	protected void appendTypeEntry(StringBuilder sb, String type, String suffix, String name,
			List<String> variables) {
		// Each entry is indented by three non-breaking spaces and a dash, then the formatted type
		// link, the suffix, two more spaces and the name in bold.
		sb.append("&#160;&#160;&#160;");
		sb.append("- ");
		String text = TypeNames.format(type, false, false);
		appendTypeLink(sb, text);
		sb.append(suffix);
		sb.append("&#160;&#160;");
		sb.append("<b>");

		sb.append(name);
		sb.append("</b>");
		sb.append("<br>");
		// Each listed name is added to the caller's list, so that list must be mutable; this is
		// how callers collect the variable names they pass on.
		variables.add(name);
	}

	/**
	 * The search is for the escaped form of the angle bracket, so it expects HTML-escaped type
	 * text. For example, "java.util.List&lt;String&gt;" becomes "java.util.List".
	 */
	private static String stripGenerics(String type) {
		int idx = type.indexOf("&lt;");
		return idx > -1 ? type.substring(0, idx) : type;
	}

	private void appendTypeLink(StringBuilder sb, String type) {
		// For the HTML-escaped type "java.util.List&lt;String&gt;" this writes <a
		// href="java.util.List"> around the full text, so the link target has no generics.
		if (!isQualifiedName(type)) {
			sb.append(type);
		} else {
			sb.append("<a href=\"");
			sb.append(stripGenerics(type));
			sb.append("\">");
			sb.append(type);
			sb.append("</a>");
		}
	}

	protected boolean isQualifiedName(String name) {
		// "int" gives false (no dot), "java.lang.String" gives true, and "java.lang.String[]"
		// gives false because of the bracket, so arrays are shown without a link.
		return name.contains(".") && !name.contains("[");
	}

	/** {@inheritDoc} */
	@Override
	protected void buildToolbar(Toolbar toolbar) {
		super.buildToolbar(toolbar);
		// The spacer goes in at TOOLBAR_INDEX first so the code-support button lands right after
		// it.
		toolbar.addSpacer(TOOLBAR_INDEX);
		toolbar.add(getAnalysisEditor().getSupport().getToolbarButton(), TOOLBAR_INDEX + 1);
	}

	/** {@inheritDoc} */
	@Override
	protected void buildMenuBar(PopupMenuBuilder menuBuilder) {
		super.buildMenuBar(menuBuilder);

		PopupMenuBuilder codeActionBuilder = new PopupMenuBuilder();
		// The Code menu holds the actions that the editor's support object adds.
		getAnalysisEditor().getSupport().populate(codeActionBuilder);

		menuBuilder.add(createMenu(EditorMessages.message("code.menu", "Co&de", new Object[0]), codeActionBuilder),
				PopupMenuBuilder.MENU_POSITION);
	}
	
	/** {@inheritDoc} */
	@Override
	protected Dimension getDefaultSize() {
		return DEFAULT_SIZE;
	}
	
	public CodeEditorHost getCodeEditor() {
		// The superclass panel must be a CodeEditorHost; getPanel returns this same object.
		return (CodeEditorHost) super.getPanel();
	}

	@Override
	protected JComponent createEditorComponent(CodeEditorHost editor) {
		// The editor fills the center and its marker area is docked on the east side; the
		// container is kept for docking the warning banner later.
		editorPanel = new JPanel(new MigLayout("insets 0, hidemode 3"));
		editorPanel.setName(SCRIPT_PANEL_NAME);
		editorPanel.add(editor, "dock center");
		editorPanel.add(editor.getMarkerArea(), "dock east");
		return editorPanel;
	}

	/** {@inheritDoc} */
	@Override
	public void requestCompletions(String text, int caretPosition, boolean insideString, Consumer<List<Completion>> consumer) {
		// The engine call runs on the worker thread; a failure is shown in an error dialog on the
		// event dispatch thread and the consumer then receives null.
		analyzeAsync(text,
				(engine, script) -> engine.completions(script, caretPosition, insideString),
				error -> showInitError(getDialogParent(), error, EditorMessages.message("script.edit.code.completion.error",
						"There was an error during code completion.", new Object[0])),
				consumer);
	}

	/** {@inheritDoc} */
	@Override
	public void applyCompletion(Completion completion) {
		// Runs synchronously without updating the document text.
		analyze((engine, script) -> {
			engine.applyCompletion(completion);
			return null;
		});
	}

	/** {@inheritDoc} */
	@Override
	public Completion getCompletionAt(String text, int caretPosition) {
		// Updates the script with the text first; returns null when the engine is not available.
		return analyze(text, (engine, script) -> engine.completionAt(script, caretPosition));
	}

	/** {@inheritDoc} */
	@Override
	public void requestHover(String text, int position, Consumer<HoverInfo> consumer) {
		// With no error handler, a failure is wrapped in a RuntimeException inside doInBackground,
		// so get() in done throws ExecutionException and that is rethrown as a RuntimeException on
		// the event dispatch thread.
		analyzeAsync(text, (engine, script) -> engine.hover(script, position), consumer);
	}

	/** {@inheritDoc} */
	@Override
	public List<SourceRange> getDiagnostics(String text) {
		// The method reference matches AnalysisTask: the engine is the receiver and the script its
		// argument.
		return analyze(text, AnalysisEngine::diagnostics);
	}

	/** {@inheritDoc} */
	@Override
	public SignatureHelp getSignatureHelp(String text, int insert, boolean trigger) {
		return analyze(text, (engine, script) -> engine.signatureHelp(script, insert, trigger));
	}

	/** {@inheritDoc} */
	@Override
	public void requestQuickFixes(String message, int offset, String text, Consumer<RefactoringResult> consumer) {
		// The first parameter is what becomes the document text, while the text parameter goes to
		// the engine together with the offset.
		analyzeAsync(message, (engine, script) -> engine.quickFixes(script, offset, text), consumer);
	}

	/** {@inheritDoc} */
	@Override
	public RefactoringResult getTypedCharEdit(String text, int position, char input) {
		// The formatter settings are read inside the task, on the calling thread, while the lock
		// is held.
		return analyze(text,
				(engine, script) -> engine.typedChar(script, position, input, getFormatterSettings()));
	}

	/** {@inheritDoc} */
	@Override
	public RefactoringResult formatRange(String text, @Nullable TextRange range) {
		// The range may be null; the engine receives it unchanged.
		return analyze(text, (engine, script) -> engine.formatRange(script, range, getFormatterSettings()));
	}

	/** {@inheritDoc} */
	@Override
	public DeclarationInfo getDeclarationAt(String text, int position) {
		return analyze(text, (engine, script) -> engine.declarationAt(script, position));
	}

	/** {@inheritDoc} */
	@Override
	public ResolvedType resolveType(String text, String detail, boolean qualify) {
		return analyze(text, (engine, script) -> engine.resolveType(script, detail, qualify));
	}

	/** {@inheritDoc} */
	@Override
	public void requestOutline(String text, Consumer<ProposalPreview> consumer) {
		analyzeAsync(text, AnalysisEngine::outline, consumer);
	}

	/** {@inheritDoc} */
	@Override
	public List<Proposal> findReferences(String text, List<SourceRange> ranges) {
		// The tab size is read from the editor settings each time the task runs.
		return analyze(text, (engine, script) -> engine.findReferences(script, ranges, getAnalysisEditor().getEditorSettings().getTabSize()));
	}

	/** {@inheritDoc} */
	@Override
	public void requestReferences(String detail, List<SourceRange> ranges, Consumer<List<Proposal>> consumer) {
		// detail is used as the document text for the analysis.
		analyzeAsync(detail,
				(engine, script) -> engine.findReferences(script, ranges, getAnalysisEditor().getEditorSettings().getTabSize()),
				consumer);
	}

	/** {@inheritDoc} */
	@Override
	public void requestRange(String title, int offset, int wrapLength, int findLimit, List<SourceRange> ranges, Consumer<List<Proposal>> consumer) {
		// title is used as the document text; the offset and the limits go to the engine
		// unchanged.
		analyzeAsync(title,
				(engine, script) -> engine.rangeReferences(script, offset, wrapLength, findLimit, ranges, getAnalysisEditor().getEditorSettings().getTabSize()),
				consumer);
	}

	/** {@inheritDoc} */
	@Override
	public String getDocumentationText(String input) {
		// Runs without updating the document text.
		return analyze((engine, script) -> engine.documentationText(input));
	}

	/** {@inheritDoc} */
	@Override
	public void requestDocumentation(String text, int offset, Consumer<Documentation> consumer) {
		analyzeAsync(text, (engine, script) -> engine.javadoc(script, offset),
				error -> showInitError(getDialogParent(), error, EditorMessages.message("script.edit.javadoc.error",
						"There was an error while analyzing the Javadoc location.", new Object[0])),
				consumer);
	}

	/** {@inheritDoc} */
	@Override
	public void requestSymbols(String text, Consumer<Documentation> consumer) {
		// The document text is not updated; the text is only passed to the engine, and failures
		// reuse the Javadoc error message key.
		analyzeAsync((engine, script) -> engine.documentation(text),
				error -> showInitError(getDialogParent(), error,
						EditorMessages.messageRef("script.edit.javadoc.error")),
				consumer);
	}

	/** {@inheritDoc} */
	@Override
	public void cancelPending() {
		// Runs synchronously under the lock, so it waits for any analysis task already in
		// progress; an IOException from loadSources or a configuration failure is shown in an
		// error dialog and the call returns normally.
		analyze((engine, script) -> {
			engine.configure(loadSources(), getScriptFile(),
					ScriptFiles.configFor(getOriginalSettings(), getEffectiveSettings()).build());
			engine.setHelpText(getHelpText());
			return null;
		}, (ErrorHandler) error -> showInitError(getDialogParent(), error, EditorMessages
				.message("script.edit.eclipse.config.error", "The eclipse code analysis engine could not be configured.",
						new Object[0])));
	}
	
	/**
	 * Analyzes the supplied document text with the Eclipse engine.
	 *
	 * @param text the document text to analyze before the task executes
	 * @param task the synchronous Eclipse-engine task
	 * @param <T> the task result type
	 * @return the task result, or null when the Eclipse engine is unavailable
	 * @throws RuntimeException when the task fails
	 */
	private <T> T analyze(@Nullable String text, @NotNull AnalysisTask<T> task) {
		return analyze(text, task, (ErrorHandler) null);
	}

	/**
	 * Executes an analysis task and delegates all checked or unchecked failures to
	 * the provided error handler. When no handler is provided, the failure is
	 * wrapped in a runtime exception.
	 *
	 * @param task the synchronous Eclipse-engine task
	 * @param error the failure handler
	 * @param <T> the task result type
	 * @return the task result, or null when the error handler consumes the failure
	 */
	private <T> T analyze(@NotNull AnalysisTask<T> task,
			@Nullable ErrorHandler error) {
		return analyze(null, task, error);
	}

	/**
	 * Executes an analysis task without updating the current document text.
	 *
	 * @param task the synchronous Eclipse-engine task
	 * @param <T> the task result type
	 * @return the task result, or null when the Eclipse engine is unavailable
	 * @throws RuntimeException when the task fails
	 */
	private <T> T analyze(@NotNull AnalysisTask<T> task) {
		return analyze(null, task, (ErrorHandler) null);
	}

	/**
	 * Updates the retained script, executes the task, and handles failures.
	 *
	 * @param text the document text to analyze before the task executes
	 * @param task the synchronous Eclipse-engine task
	 * @param error the failure handler
	 * @param <T> the task result type
	 * @return the task result, or null when the Eclipse engine is unavailable or the error handler consumes the failure
	 */
	private <T> T analyze(@Nullable String text, @NotNull AnalysisTask<T> task, @Nullable ErrorHandler error) {
		// With no engine, nothing is analyzed and the kept script text is not updated.
		if (!EclipseEngine.isAvailable()) {
			return null;
		}
		try {
			// Holding the executor lock makes the text update and the engine call one step;
			// without it a background task could replace the script text between them.
			synchronized (EXECUTOR) {
				if (text != null) {
					// Null text means the engine analyzes the text kept from an earlier call.
					currentScript.update(text);
				}
				return task.execute(EclipseEngine.getEngine(), currentScript);
			}
		} catch (Exception e) {
			// A handler consumes the failure and the result is null; without one the failure is
			// rethrown wrapped in RuntimeException.
			if (error != null) {
				error.handle(e);
				return null;
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Submits one analysis task to the shared single-threaded executor and publishes
	 * the result on the Swing event dispatch thread.
	 *
	 * @param text the document text to analyze before the task executes
	 * @param task the synchronous Eclipse-engine task
	 * @param consumer the result receiver
	 * @param <T> the task result type
	 */
	private <T> void analyzeAsync(@Nullable String text, @NotNull AnalysisTask<T> task, Consumer<T> consumer) {
		analyzeAsync(text, task, null, consumer);
	}

	private <T> void analyzeAsync(@NotNull AnalysisTask<T> task,
			@Nullable ErrorHandler error,
			Consumer<T> consumer) {
		analyzeAsync(null, task, error, consumer);
	}

	/**
	 * Submits one analysis task whose failures are handled by the provided error
	 * handler on the Swing event dispatch thread. The result consumer runs on the Swing event
	 * dispatch thread.
	 *
	 * @param text the document text to analyze before the task executes
	 * @param task the synchronous Eclipse-engine task
	 * @param error the failure handler
	 * @param consumer the result receiver
	 * @param <T> the task result type
	 */
	private <T> void analyzeAsync(@Nullable String text, @NotNull AnalysisTask<T> task, @Nullable ErrorHandler error,
			Consumer<T> consumer) {
		// The SwingWorker is handed to the single-thread executor rather than started with
		// execute, so tasks run strictly one after another; done still runs on the event dispatch
		// thread.
		EXECUTOR.execute(new SwingWorker<T, Object>() {
			@Override
			protected T doInBackground() throws Exception {
				// The handler is wrapped so it runs on the event dispatch thread; analyze then
				// returns null, so the consumer must accept null, which it also gets when the
				// engine is unavailable.
				return analyze(text, task, error == null ? null
						: (ErrorHandler) e -> SwingUtilities.invokeLater(() -> error.handle(e)));
			}

			@Override
			protected void done() {
				try {
					// get() does not block here because done runs after doInBackground has
					// finished; a failure that no handler consumed surfaces as ExecutionException.
					consumer.accept(get());
				} catch (InterruptedException | ExecutionException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Synchronous Eclipse-engine work.
	 *
	 * @param <T> the result type
	 */
	@FunctionalInterface
	private interface AnalysisTask<T> {
		/**
		 * Throws Exception so tasks may call checked methods such as loadSources; analyze turns
		 * any failure into a handler call or a RuntimeException.
		 */
		T execute(AnalysisEngine engine, OffsetMapper script) throws Exception;
	}

	@FunctionalInterface
	private interface ErrorHandler {
		void handle(Exception error);
	}
	
	protected String getHelpText() {
		// Passed to the engine in cancelPending; empty by default.
		return "";
	}
	
	protected File getScriptFile() {
		// The editor's file is converted with ScriptFiles.toFile before it is given to the engine
		// configuration.
		return ScriptFiles.toFile(getAnalysisEditor().getFile());
	}

	private Component getDialogParent() {
		// While this dialog is on screen it owns error dialogs; otherwise the parent window does.
		return isShowing() ? this : getParentWindow();
	}

	/** {@inheritDoc} */
	@Override
	protected KeyStroke getEscapeKeyStroke() {
		return ESCAPE_KEY_STROKE;
	}

	private void registerMacHotkeys() {
		// Checked only on macOS with hotkeys enabled; the system hotkeys are read through
		// reflection, and any failure, including a missing class or method, is printed and
		// ignored.
		if (Util.isMacOS() && Platform.hotkeysEnabled) {
			try {
				Class<?> systemHotkey = Class.forName("java.awt.desktop.SystemHotkey"); //$NON-NLS-1$
				Method method = systemHotkey.getMethod("readSystemHotkeys");
				method.setAccessible(true);
				@SuppressWarnings("unchecked")
				List<AWTKeyStroke> keyStrokes = (List<AWTKeyStroke>) method.invoke(systemHotkey);
				if (keyStrokes != null && !keyStrokes.isEmpty()) {
					for (AWTKeyStroke keyStroke : keyStrokes) {
						// Only system hotkeys with modifiers and a defined key character are
						// compared; the middle test is already implied by the last one.
						if (keyStroke.getModifiers() != 0
								&& (keyStroke.getKeyChar() != KeyEvent.CHAR_UNDEFINED || keyStroke.getKeyCode() != 0)
								&& keyStroke.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
							// The character is turned into an extended key code so it can be
							// compared with the completion shortcut's key code.
							registerShortcut(KeyEvent.getExtendedKeyCodeForChar(keyStroke.getKeyChar()),
									keyStroke.getModifiers());
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void registerShortcut(int keyCode, int modifiers) {
		// The check applies only when the code-completion action has exactly one keyboard shortcut
		// made of a single keystroke.
		Shortcut[] shortcuts = Keymap.getInstance().getSchemaManager().getActiveShortcutSchema()
				.getShortcuts(Keymap.COMPLETE_CODE_ACTION);
		if (shortcuts.length != 1 || !(shortcuts[0] instanceof KeyboardShortcut)) {
			return;
		}
		KeyStroke[] keyStrokes = ((KeyboardShortcut) shortcuts[0]).getKeyStrokes();
		if (keyStrokes.length != 1) {
			return;
		}
		KeyStroke keyStroke = keyStrokes[0];
		// A conflict needs equal key codes and every system modifier present in the shortcut; a
		// system Ctrl+Space warns about a completion shortcut Ctrl+Shift+Space, but a system
		// Ctrl+Shift+Space does not warn about Ctrl+Space.
		if (keyCode == keyStroke.getKeyCode() && (modifiers & keyStroke.getModifiers()) == modifiers) {
			showShortcutWarning(keyStroke);
		}
	}

	private void showShortcutWarning(KeyStroke keyStroke) {
		String commandName = EditorMessages.messageRef("complete.code.action");
		String message = EditorMessages.message("code.completion.shortcut.warning.1",
				"The code completion keyboard shortcut {0} is blocked by a system shortcut. You can change the shortcut under Settings->Keymap, command \"{1}\".",
				new Object[] { KeyStrokeText.toText(keyStroke), commandName });
		// The banner is docked above the editor with five pixels of space above and below it.
		editorPanel.add(new WarningBanner(message) {
			@Override
			protected Insets getBorderInsets() {
				return new Insets(5, 0, 5, 0);
			}
		}, "dock north");
		shortcutWarningShown = true;
	}
	
	public Map<String, String> getFormatterSettings() {
		// The cached map is rebuilt on the first call and whenever the settings stamp changes.
		long stamp = computeSettingsStamp();
		if (propertiesCache == null || stamp != cacheStamp) {
			propertiesCache = loadFormatterSettings();
			cacheStamp = stamp;
		}
		return propertiesCache;
	}

	private long computeSettingsStamp() {
		EditorSettings settings = getAnalysisEditor().getEditorSettings();
		String filePath = settings.getEclipseProfilePath();
		long lastModified = lastModified(filePath);
		// The stamp combines the profile switch, the path, the file's modification time and the
		// tab size, so editing the profile file or changing the tab size yields a new stamp and a
		// reload.
		return Objects.hash(settings.isUseEclipseProfile(), filePath, lastModified, settings.getTabSize());
	}

	private static long lastModified(String filePath) {
		if (filePath == null || filePath.isEmpty()) {
			// A missing path and an unreadable file both give 0, so the stamp changes when the
			// file appears or disappears.
			return 0;
		}
		try {
			return Files.getLastModifiedTime(Path.of(filePath)).toMillis();
		} catch (IOException e) {
			return 0;
		}
	}
	
	@NotNull
	private Map<String, String> loadFormatterSettings() {
		Map<String, String> props = new HashMap<>();
		readSettingsFile(props);
		// Put after the profile is read, so the tab character is always "space" whatever the
		// profile says.
		props.put("org.eclipse.jdt.core.formatter.tabulation.char", "space");
		return props;
	}

	private void readSettingsFile(Map<String, String> props) {
		EditorSettings settings = getAnalysisEditor().getEditorSettings();
		// The editor's tab size is put first, so a profile setting with the same key replaces it.
		props.put("org.eclipse.jdt.core.formatter.tabulation.size", String.valueOf(settings.getTabSize()));
		if (settings.isUseEclipseProfile()) {
			File profileFile = new File(settings.getEclipseProfilePath());
			// With no profile path only the tab size is used.
			if (profileFile.getPath().isEmpty()) {
				return;
			}
			try {
				// Reads the "profile" child of the root and copies each "setting" element's id and
				// value; settings missing either attribute are skipped, and a parse or read error
				// is printed, leaving only the tab size in the map.
				Element profile = JdomUtil.createBuilder().build(profileFile).getRootElement().getChild("profile");
				if (profile != null) {
					List<Element> entries = profile.getChildren("setting");
					for (Element entry : entries) {
						String key = entry.getAttributeValue("id");
						String value = entry.getAttributeValue("value");
						if (key != null && value != null) {
							props.put(key, value);
						}
					}
				}
			} catch (JDOMException | IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public CodeEditorPanel getPanel() {
		// Returns the same object as getCodeEditor, typed as CodeEditorPanel.
		return getCodeEditor();
	}
}
