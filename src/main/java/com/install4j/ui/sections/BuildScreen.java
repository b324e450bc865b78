/*
 * Runs the Build section of a project window: option check boxes and a build all or build selected
 * choice, all bound to the project's BuildConfig, plus an output pane that shows the running
 * build's log. The build thread reports through the BuildLogger methods; each output line gets the
 * prefix on top of messageStack, and shown warnings are counted in warningCount until
 * notifyFinished hands the total on. The stack is created in createComponents and seeded by
 * resetOutput, so one of those must run before log. disableOptions clears the output and locks the
 * controls when a build starts; enableOptions unlocks them. Clicks on links in the output go to
 * BuildActionHandler, which opens a report, sets a compiler variable, shows a directory, launches
 * a file or opens a URL.
 */
package com.install4j.ui.sections;

import com.welneria.internal.io.ProcessUtil;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ColorPalette;
import com.welneria.internal.gui.ConfirmOption;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.CheckNode;
import com.welneria.internal.gui.pane.OutputPane;
import com.welneria.internal.gui.output.OutputView;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.BuildSettings;
import com.install4j.config.BuildConfig;
import com.install4j.config.media.Config;
import com.install4j.launcher.LogMessage;
import com.install4j.launcher.BuildLogger;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.undo.ValueHolder;
import com.install4j.undo.ViewActivator;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.helper.launching.LaunchDescriptor;
import com.install4j.runtime.installer.helper.launching.LaunchHelper;
import com.install4j.runtime.installer.platform.win32.FolderInfo;
import com.install4j.build.BuildThread;
import com.install4j.build.MainViewPanel;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.actions.BuildAction;
import com.install4j.c.actions.DryRunAction;
import com.install4j.c.actions.GenerateReportAction;
import com.install4j.c.e.dialogs.NodeSelectionChange;
import com.install4j.media.editor.PlatformListRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Build section view. It also implements BuildLogger, so compiler output and progress from the build
 * thread end up in this view's output pane.
 */
public class BuildScreen extends ConfigTreeProvider implements BuildLogger {
    /**
     * Names given to the controls with setName, so each control can be found by name in the
     * component tree.
     */
    public static final String SELECTED_MEDIA_FILES_CHECK_LIST = "selectedMediaFilesCheckList";
    public static final String PRESERVE_CHECK_BOX = "preserveCheckBox";
    public static final String DEBUG_CHECK_BOX = "debugCheckbox";
    public static final String DISABLE_NOTARIZATION_CHECK_BOX = "disableNotarizationCheckbox";
    public static final String FASTER_CHECK_BOX = "fasterCheckBox";
    public static final String DISABLE_SIGNING_CHECK_BOX = "disableSigningCheckBox";
    public static final String DISABLE_BUNDLING_CHECK_BOX = "disableBundlingCheckBox";
    public static final String VERBOSE_CHECK_BOX = "verboseCheckBox";
    public static final String BUILD_OPTIONS_PANEL = "buildOptionsPanel";
    public static final String DRY_RUN_BUTTON = "dryRunButton";
    public static final String BUILD_BUTTON = "buildButton";
    /**
     * Action command of an output link that starts the report action; BuildActionHandler compares
     * against the same text written as a literal, so both must change together.
     */
    public static final String REPORT_ACTION = "$REPORT";
    /**
     * Start of an output link's action command of the form prefix + name + "#" + value;
     * BuildActionHandler also uses this text as a literal.
     */
    public static final String VARIABLE_PREFIX = "$VARIABLE:";
    
    public static final String TITLE = Messages2.message("build.section.title", "Build");
    private static final String BUILD_HELP_TOPIC = "install4j.concepts.build";
    /**
     * Environment variable that carries the file path into the terminal command, so the path
     * itself never appears in the command text.
     */
    private static final String LAUNCH_PATH_VARIABLE = "BUILD_SCREEN_LAUNCH_PATH";
    private JButton buildButton;
    private JButton dryRunButton;
    private JPanel buildOptionsPanel;
    private JPanel selectionPanel;
    private UndoCheckBox verboseCheckBox;
    private UndoCheckBox preserveCheckBox;
    private UndoCheckBox fasterCheckBox;
    private UndoCheckBox disableSigningCheckBox;
    private UndoCheckBox disableBundlingCheckBox;
    private UndoCheckBox debugCheckBox;
    private UndoCheckBox disableNotarizationCheckBox;
    private UndoEnumRadioButtons<BuildSelection> buildSelector;
    private CheckTree mediaFilesList;
    private ScrollPane mediaFilesScrollPane;
    private OutputPane logScrollPane;
    private OutputView outputView;
    /**
     * Raised in log for each warning that is shown, set back to zero by resetOutput and read by
     * notifyFinished.
     */
    private int warningCount = 0;
    /**
     * One check node per media set, rebuilt by updateSelectedItems; storeSelection and
     * getBuildItems read the ticked entries from it.
     */
    private List<CheckNode<Config>> selectedItems;
    /**
     * The top entry is the prefix for every output line; taskStarted and taskFinished each push
     * one entry, reset pops one, and resetOutput leaves a single empty entry.
     */
    private Stack<String> messageStack;

    public BuildScreen(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getHelpTopic() {
        return BUILD_HELP_TOPIC;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    @NotNull
    protected String getIconName(boolean editing) {
        return "build.svg";
    }

    @Override
    @NotNull
    protected Color getAccentColor() {
        return ColorPalette.BUILD;
    }

    @Override
    public void updateProgress(final String s, final float progress) {
        // The text argument is not used; only the value reaches the status bar, and the change is
        // queued on the event thread.
        SwingUtilities.invokeLater(() -> getFrame().getStatusBar().setProgress(progress));
    }

    /**
     * Verbose messages show only while the verbose box is checked, and messages matching the
     * running compiler's tag are dropped. Every warning that is shown adds to warningCount, which
     * notifyFinished reports.
     */
    @Override
    public void log(final LogMessage message) {
        // The verbose state is read once, so the filter and the extra tagged line below both use
        // the same value.
        boolean verbose = this.verboseCheckBox.isSelected();
        if ((verbose || !message.isVerbose()) && !this.isSuppressed(message)) {
            if (message.isWarning()) {
                ++this.warningCount;
            }
            // Each line is appended on its own so that every line gets the current prefix.
            String[] lines = message.getText().split("\n");
            for (String line : lines) {
                this.appendOutput(line);
            }

            // The tagged form is added after the plain lines, and only while verbose is on, a
            // compiler is running and the message is a tagged warning.
            LogMessage.Tagger tagger = this.getCurrentSession();
            if (verbose && tagger != null && message.isTaggedWarning()) {
                this.appendOutput(message.formatTagged(tagger));
            }

        }
    }

    private void appendOutput(String line) {
        // Needs at least one entry on the stack, which resetOutput pushes; peek on an empty Stack
        // throws EmptyStackException. The text is built on the calling thread and only the append
        // runs later on the event thread, e.g. prefix "Compiling: " and line "ok" give "Compiling:
        // ok".
        final String text = this.messageStack.peek() + line;
        SwingUtilities.invokeLater(() -> BuildScreen.this.outputView.appendText(text));
    }

    /**
     * With no build running nothing is suppressed.
     */
    private boolean isSuppressed(LogMessage message) {
        LogMessage.Tagger tagger = this.getCurrentSession();
        if (tagger != null) {
            return message.matchesTag(tagger);
        }
        return false;
    }

    @Nullable
    private LogMessage.Tagger getCurrentSession() {
        // Returns null when no build thread is registered with the frame.
        BuildThread buildThread = getFrame().getBuildRunner();
        if (buildThread != null) {
            return buildThread.getCompiler();
        }
        return null;
    }

    @Override
    public void taskStarted(String s) {
        // The given text becomes the prefix for all following lines until reset pops it.
        this.messageStack.push(s);
    }

    @Override
    public void taskFinished(String s) {
        // Pushes the current prefix with the text appended rather than replacing it, e.g. top
        // "Media: " and "done" give the new top "Media: done"; that entry also has to be popped by
        // reset.
        this.taskStarted(this.messageStack.peek() + s);
    }

    @Override
    public void reset() {
        // Pops exactly one prefix; calling it on an empty stack throws EmptyStackException.
        this.messageStack.pop();
    }

    @Override
    public void setProgress(final int i) {
        // Progress for the output view, queued on the event thread; the status bar progress is set
        // separately in updateProgress.
        SwingUtilities.invokeLater(() -> BuildScreen.this.outputView.setProgressValue(i));
    }

    /**
     * Rebuilds the check list from the current media sets and the selection stored in BuildConfig,
     * so the list shows what the project saves. Deleted media sets drop out.
     */
    @Override
    public void refresh() {
        // The list is enabled while its items are replaced and then set back to its earlier state,
        // so a list locked during a build or while build all is chosen stays locked.
        boolean wasEnabled = mediaFilesList.isEnabled();
        mediaFilesList.setEnabled(true);
        updateSelectedItems(getFrame().getConfig().getBuildConfig().getSelectedMediaSets());
        mediaFilesList.setEnabled(wasEnabled);
        super.refresh();
    }

    /**
     * Replaces selectedItems. Each toggle, and its undo and redo, writes the whole current selection
     * into BuildConfig; the toggle pushes an undo entry.
     */
    private void updateSelectedItems(List<Config> selection) {
        // Every media set of the project gets a node; the ones also contained in the stored
        // selection start ticked.
        List<Config> mediaSets = getFrame().getConfig().getMediaSets().getItems();
        selectedItems = CheckNode.create(mediaSets, PlatformListRenderer.getIcons(mediaSets), selection, mediaFilesList);
        // Runs once for each tick or untick made in the list.
        mediaFilesList.setItems(selectedItems, item -> {
            final ProjectFrame frame = getFrame();
            // The undo text follows the node's new state: ticking gives the selected text,
            // unticking the deselected one.
            String name = item.isSelected() ? Messages2.message("build.undo.mediaSelected", "Selected media file for build") : Messages2.message("build.undo.mediaDeselected", "Deselected media file for build");
            frame.getUndoManager().addEdit(new NodeSelectionChange(item, name, ViewActivator.forViewSelectorItem(this, frame), mediaFilesList, frame) {
                // undo and redo set the tick without notifying, so they store the selection too
                @Override
                protected void undoChange() {
                    super.undoChange();
                    storeSelection();
                }

                @Override
                protected void redoChange() {
                    super.redoChange();
                    storeSelection();
                }
            });
            // The selection reaches BuildConfig right away, after the undo entry for it has been
            // added.
            storeSelection();
        });
    }

    private void storeSelection() {
        // Writes the full list of ticked media sets, not just the changed one, so BuildConfig
        // always matches the list.
        getFrame().getConfig().getBuildConfig().setSelectedMediaSets(CheckNode.getSelectedObjects(selectedItems));
    }

    public BuildSettings createBuildCompiler(BuildMode buildMode) {
        // Takes the check box states at the time of the call; later changes to the boxes do not
        // affect a build that has already been set up.
        return new BuildSettings(buildMode, verboseCheckBox.isSelected(), preserveCheckBox.isSelected(), fasterCheckBox.isSelected(), disableSigningCheckBox.isSelected(), disableBundlingCheckBox.isSelected(), debugCheckBox.isSelected(), disableNotarizationCheckBox.isSelected());
    }

    public void disableOptions() {
        // The output is cleared first, then every control is locked, the media list included,
        // whichever build selection is chosen.
        resetOutput();
        this.setComponentsEnabled(this.buildOptionsPanel.getComponents(), false);
        this.setComponentsEnabled(this.selectionPanel.getComponents(), false);
        this.mediaFilesList.setEnabled(false);
    }

    /**
     * Unlike disableOptions, the media list is unlocked only when build selected is chosen.
     */
    public void enableOptions() {
        this.setComponentsEnabled(this.buildOptionsPanel.getComponents(), true);
        this.setComponentsEnabled(this.selectionPanel.getComponents(), true);
        this.updateMediaFilesEnabled();
    }

    /**
     * Every control is bound to the BuildConfig of the current project. After the project has been
     * replaced, the output of the previous project is cleared first. The enabled state of the media
     * list is updated in both cases.
     */
    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        if (!firstLoad) {
            // After a project has been replaced the old output is cleared; on the first load
            // nothing is cleared and the stack stays empty until resetOutput runs.
            this.resetOutput();
        }
        {
            final BuildConfig buildConfig = getFrame().getConfig().getBuildConfig();

            // Maps the two radio buttons onto the single boolean: ALL stores true, SELECTED stores
            // false.
            buildSelector.bindPrimitive(() -> buildConfig.getBuildAll() ? BuildSelection.ALL : BuildSelection.SELECTED, selectionType -> buildConfig.setBuildAll(selectionType == BuildSelection.ALL));

            // The preserve option is not stored in the project
            ValueHolder<Boolean> valueHolder = new ValueHolder<>(false);
            // A new holder on each load sets the preserve box back to unchecked whenever a project
            // is loaded.
            this.preserveCheckBox.bind(valueHolder, valueHolder);
            this.verboseCheckBox.bindPrimitive(buildConfig::getVerbose, buildConfig::setVerbose);
            this.fasterCheckBox.bindPrimitive(buildConfig::getFaster, buildConfig::setFaster);
            this.disableSigningCheckBox.bindPrimitive(buildConfig::getDisableSigning, buildConfig::setDisableSigning);
            // This box is stored under the JRE bundling property of BuildConfig.
            this.disableBundlingCheckBox.bindPrimitive(buildConfig::getDisableJreBundling, buildConfig::setDisableJreBundling);
            this.debugCheckBox.bindPrimitive(buildConfig::getDebug, buildConfig::setDebug);
            this.disableNotarizationCheckBox.bindPrimitive(buildConfig::getDisableNotarization, buildConfig::setDisableNotarization);
            // Rebuilds the check list from the selection stored in the newly bound BuildConfig.
            updateSelectedItems(buildConfig.getSelectedMediaSets());
        }

        this.updateMediaFilesEnabled();
    }

    /**
     * A test installer build ignores the selection and returns the project's media sets filtered
     * for the current platform. Otherwise build all returns null, so callers have to handle null,
     * and build selected returns the ticked media sets, which can be an empty list.
     */
    public List<Config> getBuildItems(BuildMode buildMode) {
        if (buildMode == BuildMode.TEST_INSTALLER) {
            return BuildMode.filterForCurrentPlatform(getFrame().getConfig().getMediaSets().getItems());
        }

        if (this.buildSelector.isSelected(BuildSelection.ALL)) {
            return null;
        } else {
            return CheckNode.getSelectedObjects(selectedItems);
        }
    }

    @Override
    public String getHeaderText() {
        // The placeholder of the header message is filled with a fixed application name.
        return Messages2.buildText("build.section.header", "In this final step of your {0,comment:application name} configuration, the launchers and the media files are built. Please adjust the build options as needed.").format("install4j");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The stack must exist before load and log use it, so it is created here; it gets its
        // first entry only in resetOutput.
        this.messageStack = new Stack<>();
        ProjectFrame projectFrame = getFrame();
        // The button takes its behaviour from the frame's action; text and icon are then set here,
        // and the tooltip is removed.
        this.buildButton = new JButton(projectFrame.getAction(BuildAction.class));
        this.buildButton.setName(BUILD_BUTTON);
        this.buildButton.setText(Messages2.message("build.startBuild.button", "Start Build"));
        this.buildButton.setIcon(BuildAction.largeIcon);
        // Swing constants 3 and 0 are BOTTOM and CENTER, which place the text centred below the
        // large icon; the dry run button below uses the same values.
        this.buildButton.setVerticalTextPosition(3);
        this.buildButton.setHorizontalTextPosition(0);
        this.buildButton.setToolTipText(null);
        this.dryRunButton = new JButton(projectFrame.getAction(DryRunAction.class));
        this.dryRunButton.setName(DRY_RUN_BUTTON);
        this.dryRunButton.setText(Messages2.message("build.dryRun.button", "Dry Run"));
        this.dryRunButton.setIcon(DryRunAction.largeIcon);
        this.dryRunButton.setVerticalTextPosition(3);
        this.dryRunButton.setHorizontalTextPosition(0);
        this.dryRunButton.setToolTipText(null);
        this.preserveCheckBox = new UndoCheckBox(Messages2.message("build.option.preserve.label", "Do not delete temporary directory"), this, projectFrame);
        this.preserveCheckBox.setName(PRESERVE_CHECK_BOX);
        this.debugCheckBox = new UndoCheckBox(Messages2.message("build.option.debug.label", "Create additional debug installer"), this, projectFrame);
        this.debugCheckBox.setName(DEBUG_CHECK_BOX);
        this.disableNotarizationCheckBox = new UndoCheckBox(Messages2.message("build.option.disableNotarization.label", "Disable notarization"), this, projectFrame);
        this.disableNotarizationCheckBox.setName(DISABLE_NOTARIZATION_CHECK_BOX);
        this.fasterCheckBox = new UndoCheckBox(Messages2.message("build.option.faster.label", "Disable LZMA and Pack200 compression"), this, projectFrame);
        this.fasterCheckBox.setName(FASTER_CHECK_BOX);
        this.disableSigningCheckBox = new UndoCheckBox(Messages2.message("build.option.disableSigning.label", "Disable code signing"), this, projectFrame);
        this.disableSigningCheckBox.setName(DISABLE_SIGNING_CHECK_BOX);
        this.disableBundlingCheckBox = new UndoCheckBox(Messages2.message("build.option.disableJreBundling.label", "Disable JRE bundling"), this, projectFrame);
        this.disableBundlingCheckBox.setName(DISABLE_BUNDLING_CHECK_BOX);
        this.verboseCheckBox = new UndoCheckBox(Messages2.message("build.option.verbose.label", "Enable extra verbose output"), this, projectFrame);
        this.verboseCheckBox.setName(VERBOSE_CHECK_BOX);
        // formatItem sends each value to formatBuildSelection: SELECTED gets the "Build selected"
        // text without the colon its enum label has by default, and ALL falls back to the standard
        // formatting.
        this.buildSelector = new UndoEnumRadioButtons(BuildSelection.values(), this, projectFrame) {
            protected String formatBuildSelection(BuildSelection buildSelection) {
                if (buildSelection == BuildSelection.SELECTED) {
                    return Messages2.message("build.undo.buildSelected", "Build selected");
                } else {
                    return super.formatItem(buildSelection);
                }
            }

            @Override
            protected String formatItem(Enum builtSelectionItem) {
                return formatBuildSelection((BuildSelection) builtSelectionItem);
            }
        };
        this.mediaFilesList = new CheckTree();
        this.mediaFilesList.setName(SELECTED_MEDIA_FILES_CHECK_LIST);
        this.mediaFilesScrollPane = new ScrollPane(mediaFilesList);
        outputView = new OutputView();
        // Receives the action commands of links clicked in the build output.
        outputView.addActionListener(new BuildActionHandler());
        logScrollPane = new OutputPane(outputView, null, null, null, null, null, null, false, true) {
            @Override
            public void updateUI() {
                // updateUI runs again on every look and feel change, so the scroll pane border is
                // set again here after the superclass has replaced it.
                super.updateUI();
                setBorder(UIManager.getBorder("ScrollPane.border"));
            }
        };
        // The view keeps a reference to its scroll pane as well as the other way round.
        outputView.setScrollPane(logScrollPane);
        logScrollPane.getView().setBackground(MainViewPanel.BACKGROUND_COLOR);
        logScrollPane.getView().initialize();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Switching between build all and build selected locks or unlocks the media list at once.
        this.buildSelector.addActionListener((event) -> BuildScreen.this.updateMediaFilesEnabled());
        // The media files may have changed while another section was shown.
        addHierarchyListener(e -> {
            // Refreshes only when the view becomes visible, not when it is hidden or on other
            // hierarchy changes.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                refresh();
            }
        });
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Three columns with the last one growing. The build button takes column 0 of row 0, the
        // options and selection panels each span rows 0 and 1, so the dry run button lands in
        // column 0 of row 1. After a paragraph gap, the label and the growing output pane fill
        // their own rows across all columns.
        this.setLayout(new MigLayout("insets 0, wrap", "[][][grow]", "[][]para[][grow]"));
        this.add(buildButton, "grow");
        this.add(createBuildOptionsPanel(), "spany 2, grow");
        this.add(createSelectionPanel(), "spany 2, grow");
        this.add(dryRunButton, "growx, aligny top, wrap");
        this.add(new JLabel(Messages2.message("build.output.label", "Build output:")), "spanx");
        this.add(logScrollPane, "grow, spanx");
        // Sets the media list's enabled state as soon as the layout is in place, before any build
        // selection change.
        updateMediaFilesEnabled();
    }

    private JPanel createBuildOptionsPanel() {
        // These titles are looked up by message key, so the help texts name the other sections
        // exactly as those sections' titles read.
        String generalSection = Messages2.messageRef("general.section.title");
        String filesViewTitle = Messages2.messageRef("mediaOptions.view.title");
        String codeSigningSectionTitle = Messages2.messageRef("codeSigning.section.title");
        String jreBundleStepTitle = Messages2.messageRef("jreBundleScreen.index");
        JPanel buildOptionsPanel = BorderUtil.titledPanelWithDescription(Messages2.message("build.options.title", "Build Options"),
                Messages2.html("build.options.description", "You can override all the options in this section from the <a href=\"install4j.cli.compiler\">command line compiler</a> as well as the plugins for <a href=\"install4j.cli.gradle\">Gradle</a>, <a href=\"install4j.cli.maven\">Maven</a> and <a href=\"install4j.cli.ant\">Ant</a>."));
        buildOptionsPanel.setLayout(new MigLayout("insets 0, wrap", "[]"));
        buildOptionsPanel.setName(BUILD_OPTIONS_PANEL);
        LayoutHelper.addOption(this.verboseCheckBox, buildOptionsPanel, Messages2.text("build.option.verbose.help", "If selected, much more information than usual will be printed in the build output text area. This can be useful for getting more information about the reason of a build failure."));
        LayoutHelper.addOption(this.preserveCheckBox, buildOptionsPanel, Messages2.text("build.option.preserve.help", "If selected, the temporary directory where install4j creates the project is not deleted after completion or failure. This can be useful for trouble shooting."));
        LayoutHelper.addOption(this.fasterCheckBox, buildOptionsPanel, Messages2.buildText("build.option.faster.help", "If selected and either LZMA or Pack200 compression have been enabled for this project on the \"{0,comment:section title}->{1,comment:view title}\" step, these compressions will be disabled for the build. This is useful during testing, because LZMA and Pack200 compression are very slow.").format(generalSection, filesViewTitle));
        LayoutHelper.addOption(this.disableSigningCheckBox, buildOptionsPanel, Messages2.buildText("build.option.disableSigning.help", "If selected and code signing is configured on the \"{0,comment:section title}->{1,comment:view title}\" step, code signing will be disabled for the build. This is useful during testing to avoid having to enter key store passwords.").format(generalSection, codeSigningSectionTitle));
        LayoutHelper.addOption(this.disableNotarizationCheckBox, buildOptionsPanel, Messages2.buildText("build.option.disableNotarization.help", "If selected, and notarization is configured on the \"{0,comment:section title}->{1,comment:view title}\" step, notarization will be disabled for the build. This is useful during testing, because notarization can take a lot of time.").format(generalSection, codeSigningSectionTitle));
        LayoutHelper.addOption(this.disableBundlingCheckBox, buildOptionsPanel, Messages2.buildText("build.option.disableJreBundling.help", "If selected, JRE bundles that are configured on the \"{0,comment:media file wizard step}\" step of the media wizard will be ignored. This is useful during testing to reduce build times and speed up the initial extraction of the installer.").format(jreBundleStepTitle));
        LayoutHelper.addOption(this.debugCheckBox, buildOptionsPanel, Messages2.html("build.option.debug.help", "If selected, directories with debug installers will be created in the media file output directory that allows you to execute the installer as well as the uninstaller with a plain Java invocation from the command line as well as from your IDE.<p>See the <a href=\"install4j.api.installer\">the API documentation</a> for more information.</p>"));
        // Kept in a field so that disableOptions and enableOptions can reach the panel's check
        // boxes.
        this.buildOptionsPanel = buildOptionsPanel;
        return this.buildOptionsPanel;
    }

    private JPanel createSelectionPanel() {
        JPanel panel = BorderUtil.titledPanel(Messages2.message("build.selectionPanel.title", "Build Selection"));
        panel.setLayout(new MigLayout("insets 0", "[][grow]", "[][grow][]"));
        panel.add(this.buildSelector.getButton(BuildSelection.ALL));
        // The media list sits in the second column and spans both radio rows with a height of 50,
        // so the build selected button ends up directly below build all.
        panel.add(this.mediaFilesScrollPane, "grow, spany 2, h 50, wrap");
        panel.add(this.buildSelector.getButton(BuildSelection.SELECTED), "aligny top, wrap");
        this.selectionPanel = panel;
        return this.selectionPanel;
    }

    private void updateMediaFilesEnabled() {
        boolean enabled = this.buildSelector.isSelected(BuildSelection.SELECTED);
        this.mediaFilesList.setEnabled(enabled);
    }

    private void launchFile(String path) {
        if (Util.isMacOS()) {
        } else {
            try {
                // The canonical file is used only to find the parent folder, which becomes the
                // working directory of the launched process.
                File file = (new File(path)).getCanonicalFile();
                File directory = file.getParentFile();
                if (Util.isWindows()) {
                    LaunchHelper.launchApplication(new LaunchDescriptor(new File(path)).workingDirectory(directory));
                } else {
                    // On systems other than Windows the file is run in a terminal window; a null
                    // command means no terminal was found and a dialog has already been shown.
                    List<String> commands = buildTerminalCommand(path);
                    if (commands != null) {
                        ProcessBuilder processBuilder = new ProcessBuilder(commands).directory(directory);
                        // The path reaches the terminal's shell only through this variable, which
                        // the command refers to as "$BUILD_SCREEN_LAUNCH_PATH".
                        processBuilder.environment().put(LAUNCH_PATH_VARIABLE, path);
                        ProcessUtil.drainOutput(processBuilder.start());
                    }
                }
            } catch (IOException e) {
                // Any IOException from resolving, launching or starting the file is shown in a
                // dialog with the path and the exception message.
                AppUi.showInfo(this.getFrame(), Messages2.message("build.launch.error.title", "Execution error"), Messages2.message("build.launch.error.message", "An error occurred when starting {0,comment:file name}\n\nError message:{1,comment:error message}", path, e.getMessage()), JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Prefers x-terminal-emulator, then xterm. If neither is found it shows a dialog and returns
     * null. For example, shell /bin/bash gives: /bin/bash -c '/bin/bash
     * "$BUILD_SCREEN_LAUNCH_PATH";read -p "Press ENTER to continue ..."'. The path is passed in
     * that environment variable by launchFile. The read keeps the window open.
     */
    private List<String> buildTerminalCommand(String path) {
        List<String> result = new ArrayList<>();
        String shell = UnixFileSystem.getShell();
        String commandString = shell + " -c '" + shell + " \"$" + LAUNCH_PATH_VARIABLE + "\";read -p \"" + Messages2.message("build.terminal.prompt", "Press ENTER to continue ...") + "\"'";
        // Both branches build the same arguments; xterm is searched for only when
        // x-terminal-emulator is not found on the PATH.
        File xterm = UnixFileSystem.findExecutableInPath("x-terminal-emulator");
        if (xterm != null) {
            result.add(xterm.getPath());
            result.add("-e");
            result.add(commandString);
        } else {
            xterm = UnixFileSystem.findExecutableInPath("xterm");
            if (xterm == null) {
                AppUi.showInfo(this.getFrame(), Messages2.message("build.terminal.error.title", "No terminal emulator found"), Messages2.message("build.terminal.error.message", "Could not find a supported terminal emulator. Please install xterm."), JOptionPane.ERROR_MESSAGE);
                return null;
            }

            result.add(xterm.getPath());
            result.add("-e");
            result.add(commandString);
        }
        return result;
    }

    private void showDirectory(String path) {
        if (Util.isMacOS()) {
            // macOS leaves showing the path to GUIHelper.
            GUIHelper.showPath(path);
        } else {
            String[] command;
            if (Util.isWindows()) {
                // 32 is the code of the space character: a path with a space is replaced by the
                // result of FolderInfo.getShortPathName before it is appended to the /e, argument.
                if (path.indexOf(32) > -1) {
                    path = FolderInfo.getShortPathName(path);
                }

                String explorer = "explorer.exe";
                command = new String[]{explorer, "/e," + path};
            } else {
                // Runs xdg-open on the current directory, which is the path given as working
                // directory below, and starts xterm if xdg-open exits with a non-zero status.
                command = new String[]{UnixFileSystem.getShell(), "-c", "xdg-open .;  if [ $? -ne 0 ]; then xterm; fi"};
            }

            try {
                // The path is also the working directory, so it has to name an existing directory;
                // otherwise exec throws IOException and the dialog below is shown.
                Runtime.getRuntime().exec(command, (String[]) null, new File(path));
            } catch (IOException e) {
                AppUi.showInfo(this.getFrame(), Messages2.message("build.showDirectory.error.title", "Directory cannot be shown"), Messages2.message("build.showDirectory.error.message", "An error occurred when trying to show {0,comment:directory name}", path), JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    private void resetOutput() {
        // Sets up a new run: warnings start from zero and the stack keeps one empty prefix, so
        // lines have no prefix and peek does not fail.
        this.warningCount = 0;
        this.messageStack.removeAllElements();
        this.messageStack.push("");
        outputView.clear();
    }

    /**
     * warningCount is the number of warnings shown since the last resetOutput.
     */
    public void notifyFinished(long time) {
        // Passes the elapsed time, the warning total and the verbose state on to finish.
        boolean verbose = this.verboseCheckBox.isSelected();
        finish(time, warningCount, verbose);
    }

    // Handles the links in the build output; the action command encodes the link target
    private class BuildActionHandler implements ActionListener {
        /**
         * Keeps the outer view so the handler can reach its frame and its private helper methods.
         */
        final BuildScreen owner;

        private BuildActionHandler() {
            owner = BuildScreen.this;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            String actionCommand = event.getActionCommand();
            // Starts the report action with a new event that has id 0 and no command.
            if (actionCommand.equals("$REPORT")) {
                owner.getFrame().getAction(GenerateReportAction.class).actionPerformed(new ActionEvent(this, 0, null));
            } else if (actionCommand.startsWith("$VARIABLE:")) {
                // For "$VARIABLE:name#value" this gives variable "name" with value "value". The
                // command has to contain a "#", and with more than one, e.g. "a#b#c", only "b" is
                // used as the value.
                String s = actionCommand.substring("$VARIABLE:".length());
                String[] parts = s.split("#");
                String variableName = parts[0];
                String value = parts[1];
                // The variable is set only if the user confirms; the project is then reloaded.
                if (AppUi.showChoice(owner, Messages2.message("build.compilerVariable.title", "Define compiler variable"), Messages2.message("build.compilerVariable.question", "Do you want to set the compiler variable \"{0,comment:variable name}\" to \"{1,comment:variable value}\"?", variableName, value), ConfirmOption.PROCEED, ConfirmOption.CANCEL, JOptionPane.QUESTION_MESSAGE).isAccepted()) {
                    owner.getFrame().getConfig().getGeneralConfig().getCompilerVariables().setVariable(variableName, value);
                    owner.getFrame().reloadProject();
                }
            } else if (actionCommand.startsWith("#")) {
                // A leading "#" marks a directory to show, e.g. "#out" shows "out".
                String path = actionCommand.substring(1);
                owner.showDirectory(path);
            } else if (!actionCommand.startsWith("http:") && !actionCommand.startsWith("https:") && !actionCommand.startsWith("file:")) {
                owner.launchFile(actionCommand);
            } else {
                try {
                    // The text is parsed as a URI and turned into a URL; a parse failure of either
                    // step shows an error dialog instead.
                    Util.showUrl((new URI(actionCommand)).toURL());
                } catch (MalformedURLException | URISyntaxException e) {
                    AppUi.showInfo(owner, Messages2.message("build.urlError.title", "Error showing URL"), Messages2.message("build.urlError.message", "The URL {0,comment:URL} could not be parsed.", actionCommand), JOptionPane.ERROR_MESSAGE);
                }
            }

        }
    }

    /**
     * The two build selection choices; toString gives each one's message text, so anything that
     * displays the value shows that text.
     */
    public static enum BuildSelection {
        ALL(Messages2.message("build.selection.all", "Build all")),
        SELECTED(Messages2.message("build.selection.selected", "Build selected:"));

        private final String label;

        private BuildSelection(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }
}
