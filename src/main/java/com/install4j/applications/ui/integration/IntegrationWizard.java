/*
 * Runs a four-page dialog that collects how a custom installer application should be called from
 * Java, and turns the answers into a code snippet. buildIndex and createContent register the
 * phases and their pages in the same order, and onStepChanged activates the page whose key the
 * wizard reports. buildCodeSnippet reads the options and update-check pages plus the application
 * selected in the frame's Screens & Actions step. From these it writes the imports, an optional
 * try/catch and update-check block, and a launch call with its arguments and callbacks.
 */
package com.install4j.applications.ui.integration;

import com.welneria.internal.wizard.WizardListener;
import com.welneria.internal.wizard.WizardDialog;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.applications.ui.integration.phases.CodeSnippetPage;
import com.install4j.applications.ui.integration.phases.OptionsPage;
import com.install4j.applications.ui.integration.phases.UpdateCheckPage;
import com.install4j.applications.ui.integration.phases.WelcomePage;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;

import java.util.List;

public class IntegrationWizard extends WizardDialog implements WizardListener {
    /**
     * Four spaces per indent level in the generated snippet.
     */
    private static final String INDENT = "    ";

    /**
     * These phase keys are shared by buildIndex and onStepChanged; a key added to one must also be
     * handled in the other.
     */
    private static final String PHASE_WELCOME = "welcome";
    private static final String PHASE_UPDATE_CHECK = "updateCheck";
    private static final String PHASE_OPTIONS = "options";
    private static final String PHASE_CODE_SNIPPET = "codeSnippet";


    /**
     * Queried in buildCodeSnippet for the Screens & Actions step, whose selected application
     * supplies the id written into the launch call.
     */
    private ProjectFrame frame;

    private WelcomePage welcomePhase;
    private UpdateCheckPage updateCheckPhase;
    private OptionsPage optionsPhase;
    private CodeSnippetPage codeSnippetPhase;


    public IntegrationWizard(ProjectFrame frame) {
        super(null, Messages2.message("integrationWizard.title", "Call Custom Installer Application From Java Code"));
        this.frame = frame;
    }

    /**
     * Opens the wizard on its first step; the snippet names the application selected in the Screens
     * & Actions step, whose Launcher Integration tab shows the given application.
     */
    public void showFor(ApplicationConfig application) {
        resetWizard();
        setVisible(true);
    }

    @Override
    public void onStepChanged(String phaseKey) {
        // A key with no matching case is ignored, since the switch has no default branch.
        switch (phaseKey) {
            case PHASE_WELCOME:
                welcomePhase.activate();
                break;
            case PHASE_UPDATE_CHECK:
                updateCheckPhase.activate();
                break;
            case PHASE_OPTIONS:
                optionsPhase.activate();
                break;
            case PHASE_CODE_SNIPPET:
                codeSnippetPhase.activate();
                break;
        }
    }

    /**
     * Phases run in this order, and the keys must match those handled in onStepChanged.
     */
    @Override
    protected void buildIndex() {
        addIndexEntry(PHASE_WELCOME, Messages2.message("integrationWizard.phase.welcome", "Welcome"));
        addIndexEntry(PHASE_UPDATE_CHECK, Messages2.message("integrationWizard.phase.updateCheck", "Update check"));
        addIndexEntry(PHASE_OPTIONS, Messages2.message("integrationWizard.phase.options", "Invocation options"));
        addIndexEntry(PHASE_CODE_SNIPPET, Messages2.message("integrationWizard.phase.codeSnippet", "Code snippet"));
    }

    /**
     * The pages exist only after this runs, so onStepChanged must not be called earlier. Pages are
     * added in phase order.
     */
    @Override
    protected void createContent() {
        super.createContent();

        welcomePhase = new WelcomePage(this);
        updateCheckPhase = new UpdateCheckPage(this);
        optionsPhase = new OptionsPage(this);
        codeSnippetPhase = new CodeSnippetPage(this);

        addPage(welcomePhase);
        addPage(updateCheckPhase);
        addPage(optionsPhase);
        addPage(codeSnippetPhase);
    }

    /**
     * Builds the snippet from four choices: new process or in-process, update check, argument
     * list, and exit or shutdown callbacks; indent counts nesting levels. For example, in-process
     * with no update check, no arguments and no callbacks gives the ApplicationLauncher import,
     * two blank lines, two comment lines, then launchApplicationInProcess("id", null, null,
     * ApplicationLauncher.WindowMode.FRAME, null); and ends with two line breaks.
     */
    public String buildCodeSnippet() {
        StringBuilder result = new StringBuilder();

        boolean invokeInNewProcess = optionsPhase.isNewProcessSelected();
        int indent = 0;

        // IOException is imported only for the try/catch that the new-process variant emits.
        if (invokeInNewProcess) {
            appendNewLine(result, indent);
            result.append("import java.io.IOException;");
        }

        appendNewLine(result, indent);
        result.append("import com.install4j.api.launcher.ApplicationLauncher;");

        boolean updateCheck = updateCheckPhase.isConditionMet();
        if (updateCheck) {
            appendNewLine(result, indent);
            result.append("import com.install4j.api.update.UpdateScheduleRegistry;");
        }

        appendNewLine(result, indent);
        appendNewLine(result, indent);

        // try starts on the line that is already open after the blank line, and its body goes one
        // level deeper.
        if (invokeInNewProcess) {
            result.append("try {");
            indent++;
        }

        if (updateCheck) {
            appendNewLine(result, indent);
            result.append("if (UpdateScheduleRegistry.checkAndReset()) {");
            indent++;
        }

        // The launch call opens a line at the current depth, after any try and if blocks.
        appendNewLine(result, indent);
        if (invokeInNewProcess) {
            result.append("ApplicationLauncher.launchApplication(\"");
        } else {
            result.append("// This will return immediately if you call it from the EDT,");
            appendNewLine(result, indent);
            result.append("// otherwise it will block until the installer application exits");
            appendNewLine(result, indent);
            result.append("ApplicationLauncher.launchApplicationInProcess(\"");
        }
        // The id written into the call comes from the application currently selected in the
        // Screens & Actions step.
        result.append(frame.getStep(ScreensAndActionsStep.class).getSelectedApplication().getDisplayedId());
        result.append("\", ");

        List<String> arguments = optionsPhase.getArguments();
        // A null list is written as the literal null; an empty list becomes new String[] {}.
        if (arguments != null) {
            result.append("new String[] {");
            boolean first = true;
            for (String argument : arguments) {
                if (!first) {
                    result.append(", ");
                } else {
                    first = false;
                }
                result.append("\"");
                // Backslashes are doubled before quotes are escaped; in the other order, the
                // backslash added for each quote would be doubled again. For example, a"b\c
                // becomes "a\"b\\c".
                result.append(argument.replace("\\", "\\\\").replace("\"", "\\\""));
                result.append("\"");
            }
            result.append("}");
        } else {
            result.append("null");
        }
        result.append(", ");

        if (invokeInNewProcess) {
            // Only launchApplication takes the blocking flag, which is written as true or false.
            result.append(optionsPhase.isBlockSelected());
            result.append(", ");
        }

        // A single anonymous Callback is emitted when either notification is chosen; a method
        // whose option is not selected keeps an empty body.
        boolean callbacks = optionsPhase.isNotifyExitSelected() || optionsPhase.isNotifyShutdownSelected();
        if (callbacks) {
            result.append("new ApplicationLauncher.Callback() {");
            // Two levels deeper puts the methods inside the anonymous class; the two decrements
            // below step back out for the class's closing brace and then for the line that closes
            // the call.
            indent += 2;
            appendNewLine(result, indent);
            result.append("public void exited(int exitValue) {");
            if (optionsPhase.isNotifyExitSelected()) {
                appendTodoComment(result, indent);
            }
            appendNewLine(result, indent);
            result.append("}");
            appendNewLine(result, indent);
            appendNewLine(result, indent);
            result.append("public void prepareShutdown() {");
            if (optionsPhase.isNotifyShutdownSelected()) {
                appendTodoComment(result, indent);
            }
            appendNewLine(result, indent);
            result.append("}");
            indent--;
            appendNewLine(result, indent);
            result.append("}");
            indent--;
        } else {
            result.append("null");
        }

        // The in-process call takes two more arguments: a window mode fixed to FRAME and a final
        // null.
        if (!invokeInNewProcess) {
            result.append(", ApplicationLauncher.WindowMode.FRAME, null");
        }

        // With callbacks, the closing parenthesis of the call goes on its own line after the class
        // body.
        if (callbacks) {
            appendNewLine(result, indent);
        }

        result.append(");");

        if (updateCheck) {
            indent--;
            appendNewLine(result, indent);
            result.append("}");
        }

        // Steps out of the try body's level; without the new-process try the value falls to -1,
        // which appendNewLine writes as no indentation.
        indent--;
        appendNewLine(result, indent);
        if (invokeInNewProcess) {
            result.append("} catch (IOException e) {");
            indent++;
            appendNewLine(result, indent);
            result.append("e.printStackTrace();");
            appendNewLine(result, indent);
            result.append("//TODO handle invocation failure");
            indent--;
            appendNewLine(result, indent);
            result.append("}");
        }

        appendNewLine(result, indent);

        return result.toString();
    }

    /**
     * Starts a new line at the given depth. No break is added to an empty builder, so the snippet
     * does not start with a blank line. Depth is clamped at zero because StringBuilder.repeat
     * rejects a negative count.
     */
    private void appendNewLine(StringBuilder result, int indent) {
        if (!result.isEmpty()) {
            result.append('\n');
        }
        result.repeat(INDENT, Math.max(0, indent));
    }

    /**
     * Only the local copy is incremented, so the caller's indent is unchanged and the comment sits
     * one level inside the method body.
     */
    private void appendTodoComment(StringBuilder result, int indent) {
        indent++;
        appendNewLine(result, indent);
        result.append("//TODO add your code here (not invoked on event dispatch thread)");
    }

}
