/*
 * Provides the wizard step for JRE requirements of media without a bundled JRE: minimum and
 * maximum version fields, a beta check box and the search sequence list. load binds the fields to
 * the general config, registers the view as its property listener and fills the list. commit
 * writes the beta flag and the list back. validateInput checks both versions, their order and a
 * non-empty list before deferring to the base step. The view also acts as keymap context provider
 * and mode holder, keeping one lazily created KeymapContext whose selected mode backs getMode and
 * setMode.
 */
package com.install4j.c.e.jresearch;

import com.welneria.codeeditor.keymap.JdkMode;
import com.welneria.codeeditor.keymap.KeymapContext;
import com.welneria.codeeditor.keymap.KeymapContextProvider;
import com.welneria.codeeditor.keymap.KeymapDescriptor;
import com.welneria.codeeditor.keymap.ModeSelectable;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.util.TextUtils;
import com.install4j.launcher2.ProjectNode;
import com.install4j.b.d.b.search.JdkDescriptions;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.d.jdkselect.JreBundleStep;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SearchSequenceView extends WizardStep implements ModeSelectable, KeymapContextProvider<JdkConfig>, PropertyChangeListener {
    public static final String viewTitle = Messages2.message("searchSequence.view.title", "Search Sequence", new Object[0]);

    public static final String searchSequencePanelName = "searchSequencePanel";

    /**
     * Built once at class initialization with the JRE Bundles step title filled in, then appended
     * to the help of both version fields.
     */
    @NonLocalized
    private static final String emptyVersionTooltip = Messages2.buildHtml("searchSequence.emptyVersion.tooltip",
            "<p>If empty, the major version of the JDK configured on the \"{0,comment:JRE Bundles step title}\" step will be used.</p>")
            .format(JreBundleStep.formattedTitle);

    public static final String minimumVersionFieldName = "minimumVersionTextField";
    public static final String maximumVersionFieldName = "maximumVersionTextField";

    private VersionTextField minimumVersionField;
    private VersionTextField maximumVersionField;
    private UndoCheckBox allowBetaCheckBox;
    private SearchSequenceListPanel searchSequenceList;
    /**
     * Stays null until getKeymapContext first runs.
     */
    private KeymapContext<JdkConfig> keymapContext;

    public SearchSequenceView(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return viewTitle;
    }

    @Override
    public String getViewTitle() {
        return Messages2.message("searchSequence.view.withoutBundledJre.title",
                "Search Sequence Without Bundled JRE", new Object[0]);
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("searchSequence.header.description",
                "For media files without a bundled JRE, you can define version requirements and a search sequence for the JRE that will be used to run the installers and the generated launchers.");
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the minimum version is synchronized this way; changes to other properties,
        // including the maximum version, are ignored here.
        if (evt.getPropertyName().equals("javaMinVersion")) {
            String newValue = (String) evt.getNewValue();
            // Equal text is skipped to avoid a redundant update, and the setText call runs later
            // on the event dispatch thread. A null new value never equals the field text, so it is
            // still passed to setText.
            if (!minimumVersionField.getText().equals(newValue)) {
                EventQueue.invokeLater(() -> minimumVersionField.setText(newValue));
            }
        }
    }

    @Override
    public KeymapDescriptor<JdkConfig> getDescriptor() {
        return ConfigDefaults.getJdkConfigDescriptor();
    }

    @Override
    public KeymapContext<JdkConfig> getContext() {
        return getKeymapContext();
    }

    /**
     * The JDK choice of the view, starting from the mode of the project.
     */
    private KeymapContext<JdkConfig> getKeymapContext() {
        // The mode is read from the project config only on first use; later changes of the
        // config's JDK mode do not reach an existing context.
        if (keymapContext == null) {
            keymapContext = new KeymapContext<>(getFrame().getConfig().getGeneralConfig().getJdkMode());
        }
        return keymapContext;
    }

    public JdkMode getSelectedEntry() {
        return getKeymapContext().getSelectedMode();
    }

    public void setSelectedEntry(JdkMode selectedType) {
        getKeymapContext().setSelectedMode(selectedType);
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);

        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();
        // Removing before adding keeps a single registration even though load runs more than once,
        // so each property change is handled once.
        applicationConfig.removePropertyChangeListener(this);
        applicationConfig.addPropertyChangeListener(this);
        minimumVersionField.bindValue(applicationConfig::getJavaMinVersion, applicationConfig::setJavaMinVersion);
        maximumVersionField.bindValue(applicationConfig::getJavaMaxVersion, applicationConfig::setJavaMaxVersion);
        allowBetaCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isAllowBetaVM, applicationConfig::setAllowBetaVM);

        // The list panel is refilled from the config's current entries on each load.
        List<ProjectNode> searchSequence = applicationConfig.getSearchSequence().getEntries();
        searchSequenceList.setElements(searchSequence);
    }

    @Override
    public void commit() {
        super.commit();

        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();
        // The beta flag is written again from the check box state before the list panel fills the
        // config's entry list with its elements.
        applicationConfig.setAllowBetaVM(allowBetaCheckBox.isSelected());
        searchSequenceList.fillListWithElements(applicationConfig.getSearchSequence().getEntries());
    }

    @Override
    public boolean validateInput() {
        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();

        // Validation reads the values from the config, not the field text.
        String minVersion = applicationConfig.getJavaMinVersion(false);
        if (!isValidVersion(minVersion)) {
            // Each failing check calls lateInit, shows one message pointing at a field and returns
            // false, so only the first failing check is reported.
            lateInit();
            showValidationError(Messages2.message("searchSequence.invalidMinimumVersion.message",
                    "Please enter a valid minimum Java version.", new Object[0]), minimumVersionField);
            return false;
        }

        String maxVersion = applicationConfig.getJavaMaxVersion(false);
        if (!isValidVersion(maxVersion)) {
            lateInit();
            showValidationError(Messages2.message("searchSequence.invalidMaximumVersion.message",
                    "Please enter a valid maximum Java version.", new Object[0]), maximumVersionField);
            return false;
        }

        // Order is compared only when neither value starts with ${; for example, min 1.8 and max
        // ${maxVersion} pass without comparison.
        if (!minVersion.startsWith("${") && !maxVersion.startsWith("${") && !TextUtils.isVersionCompatible(minVersion, maxVersion)) {
            lateInit();
            showValidationError(Messages2.message("searchSequence.incompatibleVersions.message",
                    "The minimum version must be lower than the maximum version.", new Object[0]), minimumVersionField);
            return false;
        }

        List<ProjectNode> searchSequence = applicationConfig.getSearchSequence().getEntries();
        if (searchSequence.isEmpty()) {
            lateInit();
            // No field is highlighted for an empty list; focus goes to the list's add button
            // instead.
            showValidationError(Messages2.message("searchSequence.noEntries.message",
                    "Please add at least one search sequence entry.", new Object[0]), null);
            searchSequenceList.focusAddButton();
            return false;
        }

        // Reached only after all four checks pass.
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        ProjectFrame frame = getFrame();
        minimumVersionField = new VersionTextField(this, frame);
        minimumVersionField.setName(minimumVersionFieldName);
        maximumVersionField = new VersionTextField(this, frame);
        maximumVersionField.setName(maximumVersionFieldName);
        allowBetaCheckBox = new UndoCheckBox(Messages2.message("javaVersion.allowBetaVersions.label",
                "Allow JREs with a beta version number", new Object[0]), this, frame);

        // This view serves as both the dialog parent and the view selector item, and the frame
        // fills the frame, config listener and step handler roles.
        searchSequenceList = new SearchSequenceListPanel(this, this, frame, frame, frame);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        setupLayout();
        add(createVersionPanel());
        // grow, pushy gives the search sequence panel the spare vertical space, while the version
        // panel is added without constraints.
        add(createSearchSequencePanel(), "grow, pushy");
    }

    private JPanel createVersionPanel() {
        JPanel versionPanel = BorderUtil.createDescribedPanel(
                Messages2.message("javaVersion.title", "Java Version", new Object[0]),
                Messages2.html("javaVersion.description",
                        "These Java version requirements for the JRE apply to the generated installer as well as the generated launchers.<p>You can override the minimum and maximum Java versions in the \"Java invocation->Override Java Version\" step of the <a href=\"install4j.concepts.launchers\">launcher wizard</a>.</p>")
        );

        // Two columns, with labels in the first and fields in the growing second; wrap starts a
        // new row after every two cells.
        versionPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        addLabeledField(Messages2.message("javaVersion.minimumVersion.label", "Minimum version", new Object[0]), null, minimumVersionField, versionPanel, false, false, JdkDescriptions.MINIMUM_VERSION_DESCRIPTION + emptyVersionTooltip);
        addLabeledField(Messages2.message("javaVersion.maximumVersion.label", "Maximum version", new Object[0]), null, maximumVersionField, versionPanel, false, false, JdkDescriptions.MAXIMUM_VERSION_DESCRIPTION + emptyVersionTooltip);
        // The check box spans all columns and starts a new row after an unrelated gap.
        LayoutHelper.addWithConstraintsAndHelp(allowBetaCheckBox, "spanx, newline unrel", versionPanel, JdkDescriptions.BETA_VERSIONS_DESCRIPTION);

        return versionPanel;
    }

    private JPanel createSearchSequencePanel() {
        JPanel searchSequencePanel = BorderUtil.createDescribedPanel(
                Messages2.message("searchSequence.jreSearchSequence.title", "JRE Search Sequence", new Object[0]),
                Messages2.html("searchSequence.jreSearchSequence.description",
                        "The JRE search sequence determines how your installer and launchers find a suitable JRE. The default setting will be suitable for most cases.<p>Note that if you statically bundle a JRE in the media file wizard, that JRE will always be preferred.</p>")
        );

        searchSequencePanel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        searchSequencePanel.add(searchSequenceList, "grow, pushy");

        searchSequencePanel.setName(searchSequencePanelName);

        return searchSequencePanel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Any configModified change from the list panel marks the project as modified, whatever
        // its old and new values.
        searchSequenceList.addPropertyChangeListener("configModified",
                evt -> getFrame().setModified(true));
    }

    // Variable references of the form ${...} are accepted without checking; otherwise each part must be numeric
    private boolean isValidVersion(String version) {
        // Examples: 1.8.0_202 splits into 1, 8, 0 and 202 and passes, 11-ea stays one token and
        // fails, and ${abc without the closing brace is tokenized and fails. An empty string
        // yields no tokens and passes, and a part too large for an int also fails.
        if (!version.startsWith("${") || !version.endsWith("}")) {
            StringTokenizer st = new StringTokenizer(version, "._");
            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                try {
                    Integer.parseInt(t);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setMode(Enum e) {
        setSelectedEntry((JdkMode) e);
    }

    @Override
    public Enum getMode() {
        return getSelectedEntry();
    }
}
