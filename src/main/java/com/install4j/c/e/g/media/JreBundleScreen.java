/*
 * A media-wizard screen for choosing how a JRE is bundled with a media file: generated from a JDK
 * plus extra modules, taken from a pre-created bundle file (registered or typed in), or none at
 * all. onDetach loads the media's JreBundleConfig into the widgets, save writes the widgets back,
 * validateInput blocks leaving the screen while the chosen source lacks input, and writeHtml
 * renders a config as a report table. The combo box keeps a fixed layout: index 0 is the empty
 * choice, index 1 is the manual file entry, and registered bundles start at index 2. Validation,
 * saving, list refreshing and the copy action all depend on that layout. Subclasses can change the
 * JDK row, Pack200 support, the registry filter and the report rows.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.LinkButton;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.launcher.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.d.jdkselect.IncludedModulesButton;
import com.install4j.c.e.d.jdkselect.JdkSelectionPanel;
import com.install4j.c.e.d.jdkselect.ModuleSelector;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.jrebundle.JreArchiveRegistry;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.config.jrebundle.JreRegistryEntry;
import com.install4j.config.media.Config;
import com.install4j.config.media.ArchitectureMedia;
import com.install4j.config.VariableNames;
import com.install4j.jdk.JdkBundleSource;
import com.install4j.jdk.ModuleInfoReader;
import com.install4j.launcher2.ProjectNode;
import com.install4j.config.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class JreBundleScreen extends MediaScreenBase {
    /**
     * Component name set on the combo box, so code outside this class can look the combo up by
     * name.
     */
    public static final String jresName = "jres";
    /**
     * Component name set on the manual bundle file field.
     */
    public static final String manualFieldName = "jreManualTextField";
    public static final String jreBundleTitle = Messages2.message("jreBundleScreen.index", "Bundled JRE");
    public static final String copyButtonLabel = Messages2.message("jreBundleScreen.copyBundleFile.label", "Copy Bundle File");

    /**
     * Identifies this screen to the base class and to showScreen when validation must bring it
     * forward.
     */
    private static final String className = JreBundleScreen.class.getName();

    private EnumRadioGroup<JreBundleSource> typeSelector;
    private JComboBox<Object> jreComboBox;
    private JTextField manualJreField;
    private JButton copyButton;
    /**
     * Target platform passed to the registry so only matching bundles are offered.
     */
    private String platform;
    private LinkButton createBundleButton;
    private JComponent manualJrePanel;
    private JCheckBox pack200CheckBox;
    private JCheckBox overrideReleaseCheckBox;
    private JdkSelectionPanel jdkReleasePanel;
    private IncludedModulesButton bundleTask;
    private ModuleSelector modulesList;

    public JreBundleScreen(MediaFileWizard context, String platform) {
        super(context, className);
        this.platform = platform;
        // The platform is assigned before onRefresh, so anything onRefresh triggers already sees
        // it.
        onRefresh();
    }

    @Override
    public boolean validateInput() {
        if (typeSelector.isSelected(JreBundleSource.PRE_CREATED)) {
            // Index 0 is the empty choice, so a registered bundle or the manual entry must be
            // picked.
            if (jreComboBox.getSelectedIndex() < 1) {
                showScreen(className);
                Dialogs.showInfo(getOwnerWindow(), Messages2.message("jreBundleScreen.chooseJre.missing", "Please choose a JRE."), null, JOptionPane.WARNING_MESSAGE);
                jreComboBox.requestFocus();
                return false;
            }
            // Index 1 needs a non-blank file name; whether the file exists is left to compile
            // time.
            if (jreComboBox.getSelectedIndex() == 1 && manualJreField.getText().trim().isEmpty()) {
                showScreen(className);
                Dialogs.showInfo(getOwnerWindow(), Messages2.message("jreBundleScreen.jreBundleFile.missing", "Please enter the name of a JRE bundle file."), null, JOptionPane.WARNING_MESSAGE);
                manualJreField.requestFocus();
                return false;
            }
        } else if (typeSelector.isSelected(JreBundleSource.GENERATED)) {
            // A release is required only when the default JDK is overridden.
            if (overrideReleaseCheckBox.isSelected()) {
                if (jdkReleasePanel.getRelease().trim().isEmpty()) {
                    showScreen(className);
                    Dialogs.showInfo(getOwnerWindow(), Messages2.message("jreBundleScreen.jdkRelease.missing", "Please enter a JDK release."), null, JOptionPane.WARNING_MESSAGE);
                    jdkReleasePanel.getReleaseField().requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void activate() {
        // The list is rebuilt each time the screen is shown, so bundles registered elsewhere
        // appear, and the stored selection is restored.
        refreshJreList();
        super.activate();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        JreBundleConfig bundleConfig = getConfig().getJreBundleConfig();
        // The radio is restored first, because updateModulesEnabled below reads it.
        typeSelector.setSelected(bundleConfig.getBundleSource());
        // Rebuilds the combo and restores the stored bundle or manual file name from the config.
        refreshJreList();
        pack200CheckBox.setSelected(bundleConfig.getUsePack200());
        overrideReleaseCheckBox.setSelected(bundleConfig.getOverrideJdkRelease());
        jdkReleasePanel.bindConfig(bundleConfig);
        modulesList.setElements(bundleConfig.getModules().getModules());
        // Brings the modules editor's enabled state in line with the restored radio.
        updateModulesEnabled();
    }

    @Override
    public void save() {
        JreBundleConfig bundleConfig = getConfig().getJreBundleConfig();
        // The bundle file choice is stored whatever source is selected, so switching sources keeps
        // it.
        bundleConfig.setBundleSource(typeSelector.getSelected());
        String jreString;
        boolean showUnknownJre;
        // index 0: no selection, index 1: manually entered bundle file, above: registered bundles
        if (jreComboBox.getSelectedIndex() > 1) {
            jreString = getSelectedJre().getPlatformString();
            showUnknownJre = false;
        } else if (jreComboBox.getSelectedIndex() == 1) {
            jreString = manualJreField.getText().trim();
            showUnknownJre = true;
        } else {
            jreString = "";
            showUnknownJre = false;
        }
        bundleConfig.setIncludedJre(jreString);
        bundleConfig.setManualJreEntry(showUnknownJre);
        bundleConfig.setUsePack200(pack200CheckBox.isSelected());
        bundleConfig.setOverrideJdkRelease(overrideReleaseCheckBox.isSelected());
        // Copies the edited module list into the config's list.
        modulesList.fillListWithElements(bundleConfig.getModules().getModules());
    }

    @NotNull
    protected JdkBundleSource getActiveJdk() {
        // With the override checked, the selection panel itself serves as the JDK source;
        // otherwise the project-wide JRE bundle setting is used.
        return overrideReleaseCheckBox.isSelected() ? jdkReleasePanel : getDefaultJdk();
    }

    private JdkBundleSource getDefaultJdk() {
        return getFrame().getConfig().getGeneralConfig().getJreBundles();
    }

    @NotNull
    private JreRegistryEntry getSelectedJre() {
        // Callers reach this only with a registered bundle selected (index above 1), where the
        // item is a JreRegistryEntry.
        JreRegistryEntry selectedJre = (JreRegistryEntry) jreComboBox.getSelectedItem();
        assert selectedJre != null;
        return selectedJre;
    }

    @Override
    public String getDisplayName() {
        return jreBundleTitle;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("jreBundleScreen.title", "Bundle a JRE with your application");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        typeSelector = new EnumRadioGroup<JreBundleSource>(JreBundleSource.values());
        typeSelector.setTitle("");
        jreComboBox = new JComboBox<>();
        jreComboBox.setName(jresName);
        manualJreField = new TextField();
        manualJreField.setName(manualFieldName);
        manualJreField.putClientProperty("showInsertFilePath", true);
        copyButton = new JButton(copyButtonLabel);
        // After the bundle wizard closes, the list is rebuilt so a newly created bundle can be
        // chosen.
        createBundleButton = new LinkButton(Messages2.message("jreBundleScreen.createBundleWizard.label", "Create a JRE bundle from an installed JRE or JDK"),
                event -> {
                    getFrame().showJreBundleWizard(getContext().getWindow());
                    refreshJreList();
                });
        createBundleButton.setBold(true);
        pack200CheckBox = new JCheckBox(Messages2.message("jreBundleScreen.usePack200.label", "Use Pack200 (Java 8 and lower)"));
        overrideReleaseCheckBox = new JCheckBox(Messages2.message("jreBundleScreen.overrideJdkRelease.label", "Override JDK release"));
        jdkReleasePanel = new JdkSelectionPanel(getFrame(), getFrame());
        bundleTask = new BundleTask();
        // The module selector gets the media file lazily through a method reference.
        modulesList = new ModuleSelector(this, getFrame(), this::getMediaFile);
        // Module edits are reported to the wizard context as configuration changes.
        modulesList.addPropertyChangeListener("configModified", getContext());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        jreComboBox.addActionListener(e -> {
            // The manual field is shown only for index 1, the copy button only for a registered
            // bundle, since only those have a file in the default storage directory.
            manualJrePanel.setVisible(jreComboBox.getSelectedIndex() == 1);
            copyButton.setVisible(jreComboBox.getSelectedIndex() > 1);
        });
        copyButton.addActionListener(e -> copyBundleFile());

        // Every pre-created control is enabled only while the PRE_CREATED radio is selected.
        JRadioButton radio = typeSelector.getButton(JreBundleSource.PRE_CREATED);
        BorderUtil.bindEnabled(jreComboBox, radio);
        BorderUtil.bindEnabled(manualJreField, radio);
        BorderUtil.bindEnabled(copyButton, radio);
        BorderUtil.bindEnabled(createBundleButton, radio);

        // The release field can be edited only while the override box is checked.
        BorderUtil.bindEnabled(jdkReleasePanel.getReleaseField(), overrideReleaseCheckBox);

        typeSelector.addActionListener(e -> updateModulesEnabled());
        // Called once here so the initial state matches the radio before any click.
        updateModulesEnabled();
    }

    private void updateModulesEnabled() {
        boolean newSelected = typeSelector.isSelected(JreBundleSource.GENERATED);
        // The other generated-source controls are bound to the module selector's display component
        // in createModulesPanel, so they follow this switch too.
        BorderUtil.setEnabledDeep(modulesList, newSelected);
    }

    @Override
    protected JPanel createContentPanel() {
        // Rows run: GENERATED radio with the indented modules panel, PRE_CREATED radio with the
        // wizard link and the indented bundle panel, then NONE.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HtmlLabel(getInfoText()), "growx, wrap para");
        typeSelector.addButton(panel, JreBundleSource.GENERATED, "split 2");
        panel.add(createModulesPanel(), "grow, pushy, gapleft " + indentGap);
        typeSelector.addButton(panel, JreBundleSource.PRE_CREATED, "split, newline unrel");
        panel.add(createBundleButton, "gapleft unrel, wrap");
        panel.add(createPreCreatedPanel(), "growx, gapleft " + indentGap);
        typeSelector.addButton(panel, JreBundleSource.NONE, "newline unrel");
        return panel;
    }

    @NonLocalized
    protected String getInfoText() {
        // Placement text comes from an overridable method, so subclasses can describe a different
        // JRE location.
        return Messages2.html("jreBundleScreen.info.description", "You can <a href=\"install4j.concepts.jreBundles\">bundle a JRE</a> with your application.") + ' ' + getPlacementText();
    }

    @NonLocalized
    protected String getPlacementText() {
        String placementText = Messages2.html("jreBundleScreen.extraInfo.placement.description", "The extracted JRE will be placed in the <tt>jre</tt> folder below your installation root directory.");
        String launchersText = Messages2.message("jreBundleScreen.extraInfo.launchers.description", "All launchers in this media file will use this JRE as their first choice.");
        return placementText + ' ' + launchersText;
    }

    private JPanel createPreCreatedPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));
        // The manual field is wrapped in a field component; this wrapper, not the bare text field,
        // is what gets shown and hidden.
        manualJrePanel = createFieldComponent(manualJreField);
        panel.add(jreComboBox, "split, growx, width 200");
        // hidemode 3 lets the hidden field take no space; hmax caps it at the combo's preferred
        // height so the row keeps one height.
        LayoutHelper.addWithHelp(manualJrePanel, "growx, hidemode 3, width 200, hmax " + jreComboBox.getPreferredSize().height + "|hidemode 3", panel, getManualJreDescription());
        panel.add(copyButton, "hidemode 3, hmax " + jreComboBox.getPreferredSize().height);
        // Both start hidden; the combo listener shows them once a matching index is selected.
        manualJrePanel.setVisible(false);
        copyButton.setVisible(false);
        return panel;
    }

    @NonLocalized
    private String getManualJreDescription() {
        // The placeholder is filled with the absolute path of the application's JRE bundle
        // directory, where relative names are searched second.
        return Messages2.buildHtml("jreBundleScreen.manualJre.relative.description", "If you enter a relative file name, it will first be checked whether that file exists relative to the install4j project file. If not, it will be searched in <tt>{0,comment:JRE bundles data directory}</tt>.")
                .format(Install4JApplication.getInstance().getJresDir().getAbsolutePath())
                + "<p>" + VariableNames.VARIABLES_HINT + "</p>"
                + Messages2.html("jreBundleScreen.manualJre.compileTime.description", "<p>The existence of this bundle file will only be checked at compile time, not by the wizard.</p>");
    }

    private JPanel createModulesPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        // Every control in this panel binds its enabled state to this component, so
        // updateModulesEnabled turns them all on or off together.
        JComponent descriptionComp = modulesList.getDisplayComponent();

        addJdkRow(panel, descriptionComp);

        panel.add(BorderUtil.bindEnabled(new JLabel(Messages2.message("jreBundleScreen.additionalModules.label", "Additional modules:")), descriptionComp));
        panel.add(modulesList, "grow, pushy");

        // The Pack200 option is offered only where supported; the same check gates its report row.
        if (isPack200Available()) {
            LayoutHelper.addWithHelp(BorderUtil.bindEnabled(pack200CheckBox, descriptionComp), "split",  panel, Messages2.html("jreBundleScreen.pack200.description", "Pack200 is an effective compression method for JAR files that can be used on JRE bundles up to Java 8, because the JRE ships with a native executable for unpacking these files.<p>This compression incurs a one-time overhead that is usually acceptable for installers but may be undesirable for archives where the JAR files are unpacked when a launcher is executed for the first time.</p>"));
        }

        // gapleft push keeps the modules button at the right end of the row.
        panel.add(BorderUtil.bindEnabled(bundleTask, descriptionComp), "gapleft push, wrap");

        return panel;
    }

    protected void addJdkRow(JPanel panel, JComponent descriptionComp) {
        panel.add(BorderUtil.bindEnabled(overrideReleaseCheckBox, descriptionComp), "split");
        // The release panel's state follows the override box, while the box follows the modules
        // panel.
        panel.add(BorderUtil.bindEnabledState(jdkReleasePanel, overrideReleaseCheckBox), "growx, wrap");
    }

    protected boolean isPack200Available() {
        // Always true here; subclasses override this to drop the Pack200 option and its report
        // row.
        return true;
    }

    /**
     * Rebuilds the combo model from the registry. Entries are filtered by platform, by the
     * architecture (only for architecture media, null otherwise) and by getJreFilter.
     */
    private void refreshJreList() {
        Config c = getConfig();
        // Example: an architecture media passes its arch name, so only bundles for that
        // architecture are offered.
        String arch = c instanceof ArchitectureMedia ? ((ArchitectureMedia) c).getArchitecture().getArchName() : null;
        Object[] jreEntries =
                JreArchiveRegistry.getInstance().getChoices(platform, arch, getJreFilter());
        // A new model drops the old selection, so the selection is taken again from the config,
        // not from the widget.
        jreComboBox.setModel(new DefaultComboBoxModel<>(jreEntries));
        JreBundleConfig jreBundleConfig = c.getJreBundleConfig();
        // Trimmed so stray whitespace in the stored value cannot prevent a match.
        String jreToSelect = jreBundleConfig.getIncludedJre(false).trim();
        // When nothing matches, the method returns with the model's default selection, the first
        // item, which is the empty choice.
        if (!jreBundleConfig.getManualJreEntry()) {
            // the first two entries are the empty selection and the manual entry
            for (int i = 2; i < jreEntries.length; ++i) {
                JreRegistryEntry jreRegistryEntry = (JreRegistryEntry)jreEntries[i];
                if (jreToSelect.equals(jreRegistryEntry.getPlatformString())) {
                    jreComboBox.setSelectedItem(jreRegistryEntry);
                    return;
                }
            }

        } else {
            // Text is set before index 1 is chosen, so the field is filled when the combo listener
            // makes it visible.
            manualJreField.setText(jreToSelect);
            jreComboBox.setSelectedIndex(1);
        }
    }

    protected JreArchiveRegistry.JreEntryFilter getJreFilter() {
        // Subclasses return a filter to narrow the registry choices; null is passed on unchanged
        // here.
        return null;
    }

    @Override
    public void writeHtml(PrintWriter pw, Config config) {
        List<String[]> content = new ArrayList<>();
        JreBundleConfig jreBundleConfig = config.getJreBundleConfig();
        String jreContent = describeJre(jreBundleConfig);
        content.add(new String[]{getDisplayName(), jreContent});
        JreBundleSource bundleSource = jreBundleConfig.getBundleSource();
        if (bundleSource == JreBundleSource.PRE_CREATED) {
            // The bundle name is user input, so it is HTML-escaped before going into the table.
            content.add(new String[]{Messages2.message("jreBundleScreen.jreBundleName.report", "JRE bundle name"), HtmlUtil.escape(jreBundleConfig.getIncludedJre(false))});
        } else if (bundleSource == JreBundleSource.GENERATED) {
            if (jreBundleConfig.getOverrideJdkRelease()) {
                // Shows provider and resolved release only when the default JDK was overridden.
                content.add(new String[]{Messages2.messageRef("jreBundleScreen.overrideJdkRelease.label"), jreBundleConfig.getProviderDisplayName() + " " + jreBundleConfig.getResolvedRelease(false)});
            }

            addReportRows(content);
            // The modules row is left out when no extra modules are set.
            if (!jreBundleConfig.getModules().getModules().isEmpty()) {
                content.add(new String[]{Messages2.message("jreBundleScreen.additionalModules.report", "Additional modules"), jreBundleConfig.getModulesSummary()});
            }
            if (isPack200Available()) {
                content.add(new String[]{Messages2.message("jreBundleScreen.usePack200Java8.report", "Use Pack200 for Java 8 and lower"), HtmlReportExporter.checkboxHtml(jreBundleConfig.getUsePack200())});
            }
        }
        HtmlReportExporter.writeTable(pw, content);
    }

    protected void addReportRows(List<String[]> content) {
    }

    protected String describeJre(JreBundleConfig jreBundleConfig) {
        // Shows the bundle source name when a bundle is included, otherwise an unchecked box.
        return jreBundleConfig.isBundleIncluded() ? jreBundleConfig.getBundleSource().toString() : HtmlReportExporter.checkboxHtml(false);
    }

    private void copyBundleFile() {
        // Reachable only through the copy button, so a registered bundle is selected and its
        // archive is looked up by platform string.
        File jreFile = JreArchiveRegistry.getInstance().findArchiveFile(getSelectedJre().getPlatformString());
        if (!Dialogs.showChoice(this,
                Messages2.message("jreBundleScreen.copyBundle.title", "Copy JRE bundle"),
                Messages2.buildText("jreBundleScreen.copyBundle.message", "The selected JRE bundle file is located in the default storage directory for JRE bundles:\n\n{0,comment:storage directory}\n\nYou can copy this bundle file to another directory, for example to place it under\nsource code control.\n\nDo you wish to proceed?")
                        .format(jreFile.getParent()),
                ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE).isConfirmed()) {
            return;
        }

        File targetDir = FileChooserDialogs.chooseDirectory(
                this, getFrame().getLastDirectory(), Messages2.message("jreBundleScreen.chooseTargetDirectory.title", "Choose Target Directory"));

        // A null directory means the chooser was cancelled, so nothing is copied.
        if (targetDir == null) {
            return;
        }

        // Stored so the next directory chooser opens where this one ended.
        getFrame().setLastDirectory(targetDir);

        File targetFile = new File(targetDir, jreFile.getName());
        if (targetFile.exists()) {
            // NO is given as the default, so overwriting takes an explicit yes.
            if (!Dialogs.showChoice(this, Messages2.messageRef("fileEdit.confirmOverwrite.title"),
                    Messages2.buildText("jreBundleScreen.confirmOverwrite.message", "The target file\n\n{0,comment:target file}\n\nexists. Do you wish to overwrite this file?")
                            .format(targetFile.getPath()), ConfirmChoice.NO, ConfirmChoice.NO, 3)
                    .isConfirmed()) {
                return;
            }
        }

        try {
            // The copy runs under a progress dialog; an IOException is printed and reported as
            // false, which ends the method without changing the selection.
            if (!ProgressRunner.runWithProgress(() -> {
                try {
                    PathUtil.copyFile(jreFile, targetFile);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }, Messages2.message("jreBundleScreen.copyBundleFile.progress", "Copying Bundle File ..."), getOwnerWindow())) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The media file is switched to the copied file as a manual entry; index 1 first shows the
        // field, then its path is filled in.
        jreComboBox.setSelectedIndex(1);
        manualJreField.setText(targetFile.getPath());
    }

    private Config getConfig() {
        // The configuration of the media file open in the wizard.
        return getContext().getConfig();
    }

    /**
     * Ties the module list button to this screen's config, frame and active JDK.
     */
    private class BundleTask extends IncludedModulesButton {
        @Override
        protected void showModules() {
            // Saving first means the module view is built from what is on screen, since
            // getDefaultItems reads the config.
            JreBundleScreen.this.save();
            super.showModules();
        }

        @Override
        @NotNull
        protected ProjectFrame getContext() {
            return JreBundleScreen.this.getFrame();
        }

        @Override
        @NotNull
        protected JdkBundleSource getJdkSource() {
            return getActiveJdk();
        }

        @Override
        @NotNull
        protected List<ProjectNode> getDefaultItems() {
            return ModuleInfoReader.getDefaultModules(getConfig().getJreBundleConfig(), getMediaFile());
        }

        @Override
        @NotNull
        protected List<Launcher> getLauncherEntries() {
            // If reading launchers fails, the trace is printed and an empty list is used, so the
            // module view still opens.
            try {
                return getConfig().getLaunchers();
            } catch (IOException e) {
                e.printStackTrace();
                return Collections.emptyList();
            }
        }
    }
}
