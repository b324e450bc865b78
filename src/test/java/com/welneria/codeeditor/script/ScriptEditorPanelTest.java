/*
 * Tests the code editors of the project frame. The script dialog of a Run script action must see
 * the static members in the project's custom code when it reports diagnostics and offers
 * completions, and quickFix must remove an unreachable trailing statement. The static members
 * dialog must list each Edit menu entry once, lay its tool bar out as a row, report errors and
 * complete members. It must also format, apply quickFix and rename. The application is started
 * once for the class. Each test starts a timer that accepts the keymap dialog the first editor may
 * show, and input dialogs are answered by further timers. Swing work runs through invokeAndWait,
 * and asynchronous results are polled from the test thread for up to 30 seconds.
 */
package com.welneria.codeeditor.script;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.bean.property.editor.ScriptPropertyCellEditor;
import com.install4j.bean.property.editor.ScriptPropertyDialog;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.e.customcode.StaticMembersDialog;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.welneria.codeeditor.analysis.Completion;
import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.SourceRange;
import com.welneria.codeeditor.keymap.KeymapSelectionDialog;

import java.awt.Component;
import java.awt.Window;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.findAll;

class ScriptEditorPanelTest {

    /**
     * Runs once for the whole class, so both tests share one started application.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    /**
     * The first editor asks for the keymap; the offered one is taken.
     */
    private static Timer answerKeymap() {
        // Polls every 100 ms on the event thread and clicks the default button of any showing
        // KeymapSelectionDialog; the caller must stop the returned timer.
        Timer keymapAnswer = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof KeymapSelectionDialog keymapDialog && keymapDialog.isShowing()) {
                    keymapDialog.getRootPane().getDefaultButton().doClick();
                }
            }
        });
        keymapAnswer.start();
        return keymapAnswer;
    }

    @Test
    void aScriptEditorKnowsTheStaticMembersOfTheProject() throws Exception {
        Timer keymapAnswer = answerKeymap();
        // A one-element array lets the lambda store the step where the finally block can reach it.
        ScreensAndActionsStep[] step = new ScreensAndActionsStep[1];
        SwingUtilities.invokeAndWait(() -> {
            step[0] = new ScreensAndActionsStep(new ProjectFrame(null, null, false), false);
            // The static members must be set before the script dialog opens; they define
            // DEFAULT_PORT and greet, which the script below uses.
            step[0].getFrame().getConfig().getInstallerGui().getCustomCode().getStaticMembers()
                    .setCode("static int DEFAULT_PORT = 80;\nstatic String greet(String name) { return \"Hi \" + name; }");
            step[0].lateInit();
            // The installation screen must be selectable; the Run script action is then added
            // under its row.
            assertTrue(step[0].getSelector().selectClass(InstallationScreen.class));
            step[0].getSelector().addBean(RunScriptAction.class, step[0].getSelector().findRowOfClass(InstallationScreen.class), false);
            InputModePropertyTable table = step[0].getActionComponent().getPropertyTable();
            // Editing column 1 of the "script" row makes a ScriptPropertyCellEditor the table's
            // editor, and its showDialog opens the dialog. That dialog is then found by polling,
            // not returned here.
            table.editCellAt(table.getRowForProperty("script"), 1);
            ((ScriptPropertyCellEditor) table.getCellEditor()).showDialog();
        });
        ScriptPropertyDialog dialog = null;
        // Up to 300 polls 100 ms apart, about 30 s. If no ScriptPropertyDialog shows, dialog stays
        // null and its first use fails the test.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof ScriptPropertyDialog scriptDialog && window.isShowing()) {
                    dialog = scriptDialog;
                }
            }
        }
        // Stopped only after the dialog is showing, because opening the editor may first ask for a
        // keymap.
        keymapAnswer.stop();
        ScriptPropertyDialog shown = dialog;
        try {
            // greet and DEFAULT_PORT resolve through the static members, so undefinedValue is the
            // only problem. That gives exactly one diagnostic, starting at its offset.
            String script = "greet(\"x\");\nreturn DEFAULT_PORT > 0 && undefinedValue;";
            List<SourceRange> diagnostics = shown.getDiagnostics(script);
            assertEquals(1, diagnostics.size(), diagnostics.toString());
            assertEquals(script.indexOf("undefinedValue"), diagnostics.get(0).getStart());
            CompletableFuture<List<Completion>> completions = new CompletableFuture<>();
            // Completions arrive through the callback; the future receives the list and is awaited
            // for up to 30 s. The caret is at offset 3, the end of the prefix "gre".
            shown.requestCompletions("gre", 3, true, completions::complete);
            assertTrue(completions.get(30, TimeUnit.SECONDS).stream().anyMatch(c -> c.getLabel().equals("greet(String)")),
                    completions.get().toString());

            // the quick fix removes unreachable code that ends the script
            CompletionEditor<?, ?> editor = shown.getAnalysisEditor();
            // System.gc() after return is unreachable.
            String code = "return true;\nSystem.gc();";
            SwingUtilities.invokeAndWait(() -> editor.setText(code));
            // inspectCode runs before quickFix so that a problem is known at the caret, which is
            // placed inside "gc".
            SwingUtilities.invokeAndWait(() -> {
                editor.inspectCode();
                editor.setCaretPosition(code.indexOf("gc"));
                editor.quickFix();
            });
            // quickFix changes the text asynchronously, so this polls until the text differs, for
            // up to 30 s.
            for (int i = 0; i < 300 && code.equals(editor.getText()); i++) {
                Thread.sleep(100);
            }
            // Both the statement and the line break before it are removed.
            assertEquals("return true;", editor.getText());
        } finally {
            // Disposed in finally so that a failed assertion leaves no windows open for later
            // tests.
            SwingUtilities.invokeAndWait(() -> {
                shown.dispose();
                step[0].getFrame().dispose();
            });
        }
    }

    @Test
    void theStaticMembersEditorReportsErrorsAndCompletesMembers() throws Exception {
        Timer keymapAnswer = answerKeymap();
        // AtomicReferences carry the frame and dialog created on the event thread out of the
        // lambda.
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<StaticMembersDialog> dialog = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new ProjectFrame(null, null, false));
            // The dialog receives the frame and a supplier that returns the same frame.
            dialog.set(new StaticMembersDialog(frame.get(), frame::get));
        });
        // Stopped once construction is complete; building the dialog may have asked for a keymap.
        keymapAnswer.stop();
        try {
            // the tool bar is a row, and the Edit menu lists each entry once
            SwingUtilities.invokeAndWait(() -> {
                List<String> items = new ArrayList<>();
                // Only JMenuItem entries of the first menu are collected, so separators are
                // skipped.
                for (Component item : dialog.get().getJMenuBar().getMenu(0).getMenuComponents()) {
                    if (item instanceof JMenuItem menuItem) {
                        items.add(menuItem.getText());
                    }
                }
                // The set is as large as the list only if no text repeats.
                assertEquals(new HashSet<>(items).size(), items.size(), items.toString());
                // orElseThrow fails the test if no button labelled "Undo" exists.
                Component undo = findAll(dialog.get().getContentPane(), AbstractButton.class).stream()
                        .filter(button -> "Undo".equals(((AbstractButton) button).getText())).findFirst().orElseThrow();
                // The cast fails if the Undo button's parent uses a layout other than BoxLayout;
                // an X_AXIS box is a row.
                assertEquals(BoxLayout.X_AXIS, ((BoxLayout) undo.getParent().getLayout()).getAxis());
            });
            String broken = "static int PORT = undefinedValue;";
            List<SourceRange> diagnostics = dialog.get().getDiagnostics(broken);
            assertEquals(1, diagnostics.size(), diagnostics.toString());
            assertTrue(diagnostics.get(0).isError());
            // Exactly one error is reported, and it starts at the unresolved name.
            assertEquals(broken.indexOf("undefinedValue"), diagnostics.get(0).getStart());
            // A valid declaration gives an empty list.
            assertEquals(List.of(), dialog.get().getDiagnostics("static int PORT = 12345;"));
            // the editor knows the runtime API: Context and the log methods of Util that the snippets call
            assertEquals(List.of(), dialog.get().getDiagnostics("static void log(Context context) {\n    Util.logInfo(null, context.getApplicationName());\n"
                    + "    Util.logError(null, \"e\");\n    Util.log(new Exception());\n}"));

            // The caret at text.length() sits right after "NAME.toUpp", so the completions are
            // String members.
            String text = "static String NAME = \"x\";\nstatic int length() { return NAME.toUpp";
            CompletableFuture<List<Completion>> completions = new CompletableFuture<>();
            // Completions arrive through the callback and are awaited for up to 30 s.
            dialog.get().requestCompletions(text, text.length(), true, completions::complete);
            assertTrue(completions.get(30, TimeUnit.SECONDS).stream().anyMatch(c -> c.getLabel().startsWith("toUpperCase")),
                    completions.get().toString());

            // static members are formatted as class-body declarations
            RefactoringResult formatted = dialog.get().formatRange("static String greet(String name){return \"Hi \"+name;}", null);
            // applyTo applies the result to the same unformatted text, and the result's message is
            // shown on failure.
            assertEquals("static String greet(String name) {\n    return \"Hi \" + name;\n}",
                    formatted.applyTo("static String greet(String name){return \"Hi \"+name;}"), String.valueOf(formatted.getMessage()));

            // quick fix at an unknown type and at a value of the wrong type; rename keeps the blank line
            CompletionEditor<?, ?> editor = dialog.get().getAnalysisEditor();
            // LocalDate is an unresolved type, and assigning the Object o to a String is a type
            // error; the blank line must survive every change.
            String code = "static void hello() {\n    Object o = \"x\";\n    String msg = o;\n\n    LocalDate d = null;\n    System.out.println(msg);\n}\n";
            SwingUtilities.invokeAndWait(() -> editor.setText(code));
            // Each pass inspects again before quickFix because the previous change shifted
            // offsets. The caret goes one character into the problem, for example just past the
            // "o" of "o;".
            for (String problem : new String[] {"LocalDate", "o;"}) {
                // A snapshot to poll against; each pass waits up to 30 s for the text to change.
                String before = editor.getText();
                SwingUtilities.invokeAndWait(() -> {
                    editor.inspectCode();
                    editor.setCaretPosition(editor.getText().indexOf(problem) + 1);
                    editor.quickFix();
                });
                for (int i = 0; i < 300 && before.equals(editor.getText()); i++) {
                    Thread.sleep(100);
                }
            }
            // The type is fully qualified and the value gets a cast, while the rest of the code,
            // including the blank line, is unchanged.
            assertEquals(code.replace("LocalDate", "java.time.LocalDate").replace("= o;", "= (java.lang.String) o;"), editor.getText());
            // Rename asks for the new name in an input JOptionPane. The timer finds a showing
            // window that contains such a pane, enters "message" and confirms with OK.
            Timer renameAnswer = new Timer(100, e -> {
                for (Window window : Window.getWindows()) {
                    JOptionPane pane = window.isShowing() ? DialogAnswers.find(window, JOptionPane.class) : null;
                    if (pane != null && pane.getWantsInput()) {
                        pane.setInputValue("message");
                        pane.setValue(JOptionPane.OK_OPTION);
                    }
                }
            });
            renameAnswer.start();
            // Held in an effectively final variable so the lambda can use it.
            String fixed = editor.getText();
            try {
                SwingUtilities.invokeAndWait(() -> {
                    // The caret is placed at the first "msg", its declaration.
                    editor.setCaretPosition(fixed.indexOf("msg"));
                    editor.rename();
                });
            } finally {
                renameAnswer.stop();
            }
            // Every occurrence is renamed, and the rest of the text, including the blank line,
            // stays as it was.
            assertEquals(fixed.replace("msg", "message"), editor.getText());
        } finally {
            // Disposed in finally so that a failed assertion leaves no windows open for later
            // tests.
            SwingUtilities.invokeAndWait(() -> {
                dialog.get().dispose();
                frame.get().dispose();
            });
        }
    }
}
