/*
 * Edits a media file's post-processing settings in its Config: whether a command runs for each
 * executable, the command line, and whether an error exit code fails the build. onDetach copies
 * the Config values into the two check boxes and the text field, and save writes them back.
 * validateInput stops the user from moving on while the run box is checked but the command is
 * blank. Toggling the run box calls updateEnabledState, which switches the command field and the
 * fail-on-error box on or off; loading from Config calls it as well. writeHtml renders the same
 * settings as a report table, read straight from the Config it is given.
 */
package com.install4j.msix.association;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.media.Config;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExecutableProcessingScreen extends MediaScreenBase {

    /**
     * Display name returned by getDisplayName; it is resolved once, when the class loads.
     */
    public final static String indexLabelText = Messages2.message("media.wizard.screen.executableProcessing.index", "Executable processing");

    /**
     * Component names that createComponents assigns with setName to the three controls.
     */
    public final static String runPostProcessorName = "runPostProcessorCheckBox";
    public final static String postProcessorFieldName = "postProcessorTextField";
    public final static String failOnErrorName = "failOnPostProcessorErrorCheckBox";

    /**
     * Fully qualified class name. It is passed to super as this screen's identifier, and
     * validateInput passes it to showScreen so that a failed check brings this screen forward.
     */
    private static final String classNameText = ExecutableProcessingScreen.class.getName();

    private JCheckBox runCommandCheckBox;
    private JTextField postProcessorField;
    private JCheckBox failOnErrorCheckBox;

    /**
     * Only read by getTitle. True selects the launchers-only title and false the
     * launchers-and-installer title.
     */
    private boolean commandEnabled;

    public ExecutableProcessingScreen(MediaFileWizard frame, boolean commandEnabled) {
        super(frame, classNameText);
        this.commandEnabled = commandEnabled;
        // commandEnabled is assigned before onRefresh, so the refresh sees the value passed in.
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Compares identity with the run check box. Every other event, such as those from
        // listeners the base class registers, goes to super unchanged.
        if (e.getSource() == runCommandCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The controls are filled from the Config when this runs, so edits that were not saved are
        // replaced by the stored values.
        Config config = getContext().getConfig();
        runCommandCheckBox.setSelected(config.isRunCommand());
        postProcessorField.setText(config.getPostProcessorCommand(false));
        failOnErrorCheckBox.setSelected(config.isFailOnError());

        // JCheckBox.setSelected fires no ActionEvent, so actionPerformed never sees the loaded
        // state; this explicit call aligns the enabled controls with it.
        updateEnabledState();
    }

    @Override
    public void save() {
        Config config = getContext().getConfig();
        config.setRunCommand(runCommandCheckBox.isSelected());
        // Trimming stores a whitespace-only entry as an empty command.
        config.setPostProcessorCommand(postProcessorField.getText().trim());
        config.setFailOnError(failOnErrorCheckBox.isSelected());
    }

    @Override
    public boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }

        // The command is required only while the box is checked. For example, checked with "   "
        // trims to empty and fails, while unchecked with an empty field passes.
        if (runCommandCheckBox.isSelected() && postProcessorField.getText().trim().isEmpty()) {
            // The screen is shown first so the error is displayed next to a visible field.
            showScreen(classNameText);
            showValidationError(Messages2.message("media.wizard.screen.executableProcessing.command.missing", "Please enter the command run for each executable"), postProcessorField);
            return false;
        }
        return true;
    }

    @Override
    public String getDisplayName() {
        return indexLabelText;
    }

    @Override
    protected String getTitle() {
        if (commandEnabled) {
            return Messages2.message("media.wizard.screen.executableProcessing.title.launchers", "Configure an executable processor for launchers");
        } else {
            return Messages2.message("media.wizard.screen.executableProcessing.title.launchersAndInstaller", "Configure an executable processor for launchers and installer");
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        runCommandCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.executableProcessing.runCommand.label", "Run command for each executable: "));
        runCommandCheckBox.setName(runPostProcessorName);

        postProcessorField = new TextField();
        postProcessorField.setName(postProcessorFieldName);
        postProcessorField.putClientProperty("showInsertFilePath", true);
        postProcessorField.putClientProperty("showInsertDirectoryPath", true);

        failOnErrorCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.executableProcessing.failOnError.label", "Fail if the command returns an error code"));
        failOnErrorCheckBox.setName(failOnErrorName);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Only the run check box needs a listener. The other two controls change no other
        // control's state.
        runCommandCheckBox.addActionListener(this);
    }

    /**
     * Disabling does not clear anything, so save still stores the command text and the
     * fail-on-error flag while the run box is unchecked.
     */
    private void updateEnabledState() {
        boolean enabled = runCommandCheckBox.isSelected();
        postProcessorField.setEnabled(enabled);
        failOnErrorCheckBox.setEnabled(enabled);
    }

    @Override
    protected JPanel createContentPanel() {
        // A single growing column; "wrap" puts each added component on its own row.
        JPanel wizardPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        wizardPanel.add(new HtmlLabel(Messages2.html("media.wizard.screen.executableProcessing.intro.description",
                "You can process executables to add any kind of modification like third-party licensing.<p>The post-processor will run before code signing.</p>")).getComponent(), "growx, wrap para");

        // The check box description joins an intro, a list of four executable kinds and notes.
        // format("compressorThreads") fills {0}, so the notes show sys.ext.compressorThreads=1.
        LayoutHelper.addCheckBoxRow(runCommandCheckBox, wizardPanel,
                Messages2.html("media.wizard.screen.executableProcessing.runCommand.description.intro", "The specified command is invoked for all executables:")
                + BorderUtil.joinItems(
                Messages2.message("media.wizard.screen.executableProcessing.runCommand.list.launchers", "generated launchers"),
                Messages2.message("media.wizard.screen.executableProcessing.runCommand.list.installer", "the installer"),
                Messages2.message("media.wizard.screen.executableProcessing.runCommand.list.uninstaller", "the uninstaller"),
                Messages2.messageRef("mergedProjects.renderer.description.installerApplications")
                ) +
                com.install4j.build.Messages2.buildHtml("media.wizard.screen.executableProcessing.runCommand.description.notes",
                        "<p>See the tool tip help next to the command line text field for a description of the variables that you can use in the command line.</p><p>Note that if multiple installers are built, this command will run concurrently multiple times. You can set the compiler variable <tt>sys.ext.{0,comment:compiler variable name}=1</tt> to prevent that from happening.</p>")
                        .format("compressorThreads"));

        // The field is indented by indentGap so it lines up under the check box. Its help text
        // comes from buildCommandLineHelp with "post-processed".
        LayoutHelper.addField(createFieldComponent(postProcessorField), "growx, gapleft " + indentGap,
                wizardPanel, buildCommandLineHelp("post-processed"));

        wizardPanel.add(
                BorderUtil.attach(
                        new HtmlLabel(Messages2.html("media.wizard.screen.executableProcessing.executableVariable.hint",
                                "Use <tt>$EXECUTABLE</tt> for the full path to the processed executable")).getComponent(),
                        postProcessorField),
                "gapleft " + indentGap);

        // "newline unrel" starts a new row with an unrelated-gap spacing above the fail-on-error
        // box.
        wizardPanel.add(failOnErrorCheckBox, "newline unrel, gapleft " + indentGap);

        return wizardPanel;
    }

    /**
     * Public and static so other code can build the same help. The type fills {0}; for example
     * "post-processed" gives "...currently being post-processed."
     */
    public static String buildCommandLineHelp(String type) {
        return com.install4j.build.Messages2.buildHtml("media.wizard.screen.executableProcessing.commandLine.description",
                "In the command line you can use the <tt>$EXECUTABLE</tt> variable to reference the full path of the executable that is currently being {0,comment:processing type}.<p>The working directory of the executed process is the directory where your project file is located, so you can use relative file names for key or certificate files.</p><p>If the signing command cannot replace the executable directly, but rather needs a separate output file, use the <tt>$OUTFILE</tt> variable. It will receive a temporary output file name that will be moved back to the processed executable after the command has completed.</p>")
                .format(type);
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        // When the command runs, the report shows the HTML-escaped command text, otherwise an
        // unchecked box. The fail-on-error row appears in both cases.
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {
                        Messages2.message("media.wizard.screen.executableProcessing.report.runCommand", "Run command for each executable"),
                        config.isRunCommand() ? HtmlUtil.escape(config.getPostProcessorCommand(false)) : HtmlReportExporter.checkboxHtml(false)
                },
                {
                        Messages2.message("media.wizard.screen.executableProcessing.report.failOnError", "Fail if command returns an error code"),
                        HtmlReportExporter.checkboxHtml(config.isFailOnError())
                }
        });
    }
}
