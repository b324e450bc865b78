/*
 * Exercises the panel that installs an AI agent skill into a project. installIntoProject drives
 * the panel as a user would: pick Claude Code, choose project installation, enter the project path
 * padded with spaces, press install. Both tests then read the files written under
 * .claude/skills/install4j of the temporary project. The first test builds the panel around its
 * own SkillSpec; the second reaches it through the install action's dialog and checks every
 * command-line option named in the installed skill against the compiler's help.
 */
package com.welneria.internal.skill;

import com.install4j.CommandLineHandler;
import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.c.actions.InstallAiSkillAction;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SkillInstallPanelTest {

    @TempDir
    Path projectDir;

    @Test
    void installButtonWritesTheSkillIntoTheChosenProject() throws Exception {
        TestHooks.install();
        // The body text should end up in the main file, and the extra entry should become a file
        // at the relative path docs/options.md.
        SkillSpec skill = new SkillSpec("install4j", "Builds installers", "Run the compiler.", Map.of("docs/options.md", "options"));
        // Collects the text of the dialogs that come up; it is closed in the finally so no dialog
        // stays open after a failure.
        DialogCloser closer = new DialogCloser();
        try {
            // The panel is built and driven on the event thread, and invokeAndWait returns only
            // once the install has run.
            SwingUtilities.invokeAndWait(() -> {
                JFrame owner = new JFrame();
                SkillInstallPanel panel = new SkillInstallPanel(owner, skill);
                owner.add(panel);
                installIntoProject(panel);
                owner.dispose();
            });
        } finally {
            closer.close();
        }
        File skillDir = projectDir.resolve(".claude/skills/install4j").toFile();
        assertTrue(Files.readString(skillDir.toPath().resolve(SkillSpec.MAIN_FILE_NAME)).contains("Run the compiler."));
        assertEquals("options", Files.readString(skillDir.toPath().resolve("docs/options.md")));
        // The first dialog reports where the skill went, naming the absolute path of its
        // directory.
        assertTrue(closer.getMessages().getFirst().contains(skillDir.getAbsolutePath()), closer.getMessages().toString());
    }

    /**
     * The skill that "Install AI Agent Skill" installs names only options that the compiler's
     * help lists, among them the listing of media types and the dry run.
     */
    @Test
    void theInstalledSkillNamesOnlyOptionsOfTheCompiler() throws Exception {
        TestInstallation.startApplication();
        // Posted with invokeLater, so the panel is driven on the event thread after the consumer
        // has returned.
        Consumer<JDialog> install = dialog -> SwingUtilities.invokeLater(() -> {
            installIntoProject(DialogAnswers.find(dialog, SkillInstallPanel.class));
            dialog.getRootPane().getDefaultButton().doClick();
        });
        try (DialogAnswers answers = new DialogAnswers(install, "OK")) {
            SwingUtilities.invokeAndWait(() -> new InstallAiSkillAction(null).actionPerformed(null));
            // The failure message lists what getUnexpected reports.
            assertTrue(answers.isDone(), answers.getUnexpected().toString());
        }
        String skill = Files.readString(projectDir.resolve(".claude/skills/install4j").resolve(SkillSpec.MAIN_FILE_NAME));
        // printHelp writes to System.err; the stream is swapped for a buffer and restored in the
        // finally, even if printHelp throws.
        PrintStream err = System.err;
        ByteArrayOutputStream help = new ByteArrayOutputStream();
        System.setErr(new PrintStream(help, true));
        try {
            new CommandLineHandler().printHelp();
        } finally {
            System.setErr(err);
        }
        // Matches one or two dashes and a letter, then letters and dashes, but only after
        // whitespace or a backtick. For example, "`--list-media-types`" yields
        // "--list-media-types", while the dash in "e-mail" is skipped because a letter precedes
        // it.
        Matcher option = Pattern.compile("(?<=[\\s`])--?[a-zA-Z][a-zA-Z-]*").matcher(skill);
        List<String> options = option.results().map(m -> m.group()).toList();
        assertTrue(options.containsAll(List.of("--list-media-types", "--media-types", "--test")), options.toString());
        for (String name : options) {
            // A substring test on the whole help text, so a short option also passes when it
            // appears inside a longer one.
            assertTrue(help.toString().contains(name), name + " is not an option of the compiler");
        }
    }

    private void installIntoProject(SkillInstallPanel panel) {
        JComboBox<?> agents = find(panel, JComboBox.class, SkillInstallPanel.AGENT_DROPDOWN_NAME);
        AbstractButton install = find(panel, AbstractButton.class, SkillInstallPanel.INSTALL_BUTTON_NAME);
        // The install button starts disabled while no agent is chosen.
        assertTrue(!install.isEnabled() && panel.isNoAgentSelected());
        agents.setSelectedItem(AiAgent.CLAUDE_CODE);
        findText(panel, "Project installation").doClick();
        // A null name takes the first visible text field; the padding spaces around the path must
        // not change where the skill is written.
        find(panel, JTextField.class, null).setText(" " + projectDir + " ");
        install.doClick();
        // After a successful install, the panel can be left.
        assertTrue(panel.confirmLeave());
    }

    /**
     * Depth-first search for the first visible component of the type whose name matches, where a
     * null name matches any. It never enters a JComboBox and never returns one of its children, so
     * the dropdown's own parts are not found. It gives null when nothing matches.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String name) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && component.isVisible() && (name == null || name.equals(component.getName()))
                    && !(component.getParent() instanceof JComboBox)) {
                return type.cast(component);
            }
            if (component instanceof Container child && !(component instanceof JComboBox)) {
                T found = find(child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a button by exact text; unlike find, it ignores visibility and enters
     * every container.
     */
    private static AbstractButton findText(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton button && text.equals(button.getText())) {
                return button;
            }
            if (component instanceof Container child) {
                AbstractButton found = findText(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
