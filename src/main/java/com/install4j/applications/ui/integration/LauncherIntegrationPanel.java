/*
 * Edits an application configuration's launcher integration settings in two titled sections: a
 * button that opens a wizard for a code snippet, and automatic-integration controls bound through
 * undo-aware widgets to the configuration's getters and setters. The controls show nothing until
 * setConfiguration is called. That call moves this panel's change listener to the new
 * configuration, binds each control and rebuilds the launcher check tree from the project's
 * launchers. Toggling a tree node records an undo edit and, unless suppressEvents is set, writes
 * the checked launcher ids back. Any change event from the bound configuration marks the frame as
 * modified.
 */
package com.install4j.applications.ui.integration;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.ThemeUtil;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.CheckNode;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.undo2.TableEditState;
import com.install4j.c.e.dialogs.NodeSelectionChange;
import com.install4j.config.Launchers;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.common.undo.UndoComboBox;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.undo.ViewActivatorProvider;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class LauncherIntegrationPanel extends JPanel implements PropertyChangeListener {
    /**
     * Component names given to the matching widgets with setName in createComponents; the
     * launcher-selection radio buttons and the scroll pane get no name.
     */
    public static final String SHOW_WIZARD_BUTTON = "showWizardButton";
    public static final String AUTOMATIC_CHECKBOX = "automaticIntegrationCheckBox";
    public static final String NEW_PROCESS_CHECKBOX = "launchInNewProcessCheckbox";
    public static final String LAUNCH_MODE_DROPDOWN = "launchModeDropDown";
    public static final String LAUNCH_SCHEDULE_DROPDOWN = "launchScheduleDropDown";
    public static final String INTEGRATED_LAUNCHERS_LIST = "integratedLaunchersList";

    /**
     * Supplies the frame, the change target with its undo manager, the selector for undo view
     * state, and the modified() notification.
     */
    private BasePanel context;

    private JButton startWizardButton;
    /**
     * Created on the first press of the wizard button and reused for every later press.
     */
    private IntegrationWizard wizardDialog;


    private UndoCheckBox automaticCheckBox;
    private UndoCheckBox newProcessCheckBox;
    private UndoComboBox<LaunchMode> launchModeDropDown;
    private UndoComboBox<LaunchSchedule> launchScheduleDropDown;
    /**
     * Holds one radio button per LauncherSelection constant; the layout fetches each button
     * separately with getRadioButton and places it on its own row.
     */
    private UndoEnumRadioButtons<LauncherSelection> launcherSelectionDropDown;
    private CheckTree launcherList;
    private ScrollPane launcherListScroll;

    /**
     * Null until setConfiguration receives a non-null value, and null again after
     * clearConfiguration or setConfiguration(null).
     */
    private ApplicationConfig configuration;

    /**
     * True while controls are being bound or the tree is being rebuilt, so that node callbacks
     * fired during that work do not write launcher ids back into the configuration.
     */
    private boolean suppressEvents;

    /**
     * Node list built by loadLaunchers and given to the tree; saveSelectedLaunchers reads the
     * checked launchers from this list.
     */
    private List<CheckNode<Launcher>> selectedLaunchers;

    /**
     * Components must exist before layoutPanel adds them and before registerListeners attaches the
     * button action, so the three calls run in this order.
     */
    public LauncherIntegrationPanel(BasePanel context) {
        this.context = context;

        createComponents();
        layoutPanel();

        registerListeners();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        context.getFrame().setModified(true);
    }

    /**
     * Two-way mapping of the configuration's allLaunchers flag: true maps to ALL and false maps to
     * SELECTED. The label is the radio-button text, so SELECTED ends with a colon that introduces
     * the tree beside it.
     */
    public enum LauncherSelection {
        ALL(Messages2.message("launcherIntegration.launcherSelection.all", "All launchers")),
        SELECTED(Messages2.message("launcherIntegration.launcherSelection.selected", "Selected launchers:"));

        private final String label;

        LauncherSelection(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Each undo control gets the same activator provider and change target, so its edits go to the
     * context's undo manager.
     */
    private void createComponents() {
        startWizardButton = new JButton(Messages2.message("launcherIntegration.startWizard.button", "Start Integration Wizard"));
        startWizardButton.setName(SHOW_WIZARD_BUTTON);

        final ChangeTarget changeTarget = context.getChangeTarget();
        // One provider is shared by all controls; it makes a new view activator on each call
        // rather than once here.
        final ViewActivatorProvider viewActivatorProvider = createActivatorFactory();

        automaticCheckBox = new UndoCheckBox(Messages2.message("launcherIntegration.automatic.checkBox", "Start automatically when launcher is executed"), viewActivatorProvider, changeTarget);
        automaticCheckBox.setName(AUTOMATIC_CHECKBOX);
        // bindEnabled returns the component it is given, which lets the enabling link be set up in
        // the same expression as the assignment.
        newProcessCheckBox = BorderUtil.bindEnabled(new UndoCheckBox(Messages2.message("launcherIntegration.newProcess.checkBox", "Launch in a new process"), viewActivatorProvider, changeTarget), automaticCheckBox);
        newProcessCheckBox.setName(NEW_PROCESS_CHECKBOX);
        launchModeDropDown = BorderUtil.bindEnabled(new UndoComboBox<>(LaunchMode.values(), viewActivatorProvider, changeTarget) {
            @Override
            protected ListCellRenderer createRenderer() {
                return new LauncherCellRenderer();
            }
        }, automaticCheckBox);
        launchModeDropDown.setName(LAUNCH_MODE_DROPDOWN);
        launchScheduleDropDown = BorderUtil.bindEnabled(new UndoComboBox<>(LaunchSchedule.values(), viewActivatorProvider, changeTarget) {
            @Override
            protected ListCellRenderer createRenderer() {
                return new LauncherCellRenderer();
            }
        }, automaticCheckBox);
        launchScheduleDropDown.setName(LAUNCH_SCHEDULE_DROPDOWN);
        // formatItem is overridden so that SELECTED is shown as text from the ".undo" message key,
        // which has no trailing colon, while ALL keeps the default formatting.
        launcherSelectionDropDown = new UndoEnumRadioButtons<>(LauncherSelection.values(), viewActivatorProvider, changeTarget) {
            private String formatSelection(LauncherSelection selection) {
                if (selection == LauncherSelection.SELECTED) {
                    return Messages2.message("launcherIntegration.launcherSelection.selected.undo", "Selected launchers");
                } else {
                    return super.formatItem(selection);
                }
            }

            @Override
            protected String formatItem(LauncherSelection item) {
                return formatSelection(item);
            }
        };
        launcherSelectionDropDown.setEnablingComponent(automaticCheckBox);

        // The tree is passed through bindEnabled twice: once with the automatic check box and once
        // with the SELECTED radio button.
        launcherList = BorderUtil.bindEnabled(BorderUtil.bindEnabled(new CheckTree(), automaticCheckBox), launcherSelectionDropDown.getRadioButton(LauncherSelection.SELECTED));
        launcherList.setName(INTEGRATED_LAUNCHERS_LIST);

        launcherListScroll = new ScrollPane(launcherList);
    }

    private ViewActivatorProvider createActivatorFactory() {
        // Each call builds a fresh TableEditState from the context's current selector, so an undo
        // edit captures the selection at the moment the edit is made.
        return () -> new TableEditState(context.getSelector());
    }

    private void layoutPanel() {
        // A single growing column holds both sections; only the second row grows and fills, so the
        // automatic section takes the leftover height.
        setLayout(new MigLayout("wrap", "[grow,fill]", "[][grow,fill]"));
        add(createProgrammaticPanel());
        add(createAutomaticPanel());
    }

    private JPanel createProgrammaticPanel() {
        JPanel programmaticPanel = BorderUtil.createTitledPanel(Messages2.message("launcherIntegration.programmatic.title", "Programmatic Integration"));
        // The description column grows while the button column stays at its natural width.
        programmaticPanel.setLayout(new MigLayout("insets 3", "[grow,fill][]", "[]"));
        programmaticPanel.add(new DescriptionLabel(Messages2.message("launcherIntegration.programmatic.label", "To call this custom installer application from your own code:")), "growx");

        // The info text joins the HTML intro with an HTML list of four advantages; WelcomePage
        // shows the same advantages through the same message keys.
        LayoutHelper.addWithInfo(startWizardButton, programmaticPanel,
                Messages2.html("launcherIntegration.wizard.tooltip.intro", "With this wizard, you can create a code snippet that you can paste into the Java code of your own application in order to call the selected custom installer application.<p>This has several advantages with respect to simply using <tt>Runtime.exec()</tt>:</p>") +
                        BorderUtil.htmlList(
                                Messages2.message("launcherIntegration.wizard.advantage.platforms", "It works as expected on all supported platforms, including macOS"),
                                Messages2.message("launcherIntegration.wizard.advantage.applicationId", "It uses the ID of the application and not the path, so the code snippet still works when you rename the executable in your project"),
                                Messages2.message("launcherIntegration.wizard.advantage.shutdownAction", "It allows the \"Shut down calling launcher\" action to close your application"),
                                Messages2.message("launcherIntegration.wizard.advantage.callback", "It provides a callback to react to a shutdown of your application or an exit of the custom installer application")
                        )
        );

        return programmaticPanel;
    }

    private JPanel createAutomaticPanel() {
        JPanel automaticPanel = BorderUtil.createTitledPanel(Messages2.message("launcherIntegration.automatic.title", "Automatic Integration"));
        // The label column keeps its natural width while the control column grows; an unrelated
        // gap follows the first row, and the last row grows to give the launcher tree its height.
        automaticPanel.setLayout(new MigLayout("insets 3, wrap", "[][grow]", "[]unrel[][][][][grow]"));

        automaticPanel.add(automaticCheckBox, "spanx");

        // Shared by the labels and radio buttons so they sit one theme indent to the right of the
        // automatic check box.
        String indentationConstraint = "gapleft " + Theme.getIndent();

        // The label text is registered through UndoBinder against the schedule drop-down, and the
        // label's enabled state follows that drop-down.
        JLabel launchScheduleLabel = new JLabel(UndoBinder.registerSubject(Messages2.message("launcherIntegration.launchSchedule.label", "Launch schedule"), launchScheduleDropDown));
        automaticPanel.add(BorderUtil.bindEnabled(launchScheduleLabel, launchScheduleDropDown), indentationConstraint);
        // the drop-down, as wide as its longest item, may shrink so that the tab fits into the window
        automaticPanel.add(launchScheduleDropDown, "growx, wmin 0");

        JLabel launchModeLabel = new JLabel(UndoBinder.registerSubject(Messages2.message("launcherIntegration.launchMode.label", "Launch mode"), launchModeDropDown));
        automaticPanel.add(BorderUtil.bindEnabled(launchModeLabel, launchModeDropDown), indentationConstraint);
        automaticPanel.add(launchModeDropDown, "growx");

        // "skip" leaves the label column empty, so the check box lines up under the two
        // drop-downs.
        automaticPanel.add(newProcessCheckBox, "skip");

        // The next component starts with "newline", so the ALL button has its row to itself.
        automaticPanel.add(launcherSelectionDropDown.getRadioButton(LauncherSelection.ALL), indentationConstraint);
        // Top alignment keeps the SELECTED button level with the first row of the tree, which
        // fills the rest of the grid beside it.
        automaticPanel.add(launcherSelectionDropDown.getRadioButton(LauncherSelection.SELECTED), "newline, aligny top, " + indentationConstraint);
        automaticPanel.add(launcherListScroll, "grow");

        return automaticPanel;
    }

    private void registerListeners() {
        startWizardButton.addActionListener(e -> showWizard());

        // Called last, once every child component has been created and added.
        ThemeUtil.install(this);
    }

    private void showWizard() {
        if (wizardDialog == null) {
            wizardDialog = new IntegrationWizard(context.getFrame());
        }
        // Passes whatever configuration is currently set, so the wizard works on the configuration
        // being edited at the moment of the click.
        wizardDialog.showFor(configuration);
    }

    /**
     * Stops listening to the outgoing configuration, then binds every control to the new one. A
     * null argument only drops the reference.
     */
    public void setConfiguration(ApplicationConfig applicationConfig) {
        if (this.configuration != null) {
            this.configuration.removeChangeListener(this);
        }

        this.configuration = applicationConfig;

        if (applicationConfig == null) {
            return;
        }
        applicationConfig.addChangeListener(this);

        // Set before binding so that tree callbacks do not save ids mid-bind. loadLaunchers sets
        // and clears the same flag itself, so it is already false when loadLaunchers returns; the
        // finally block still clears it if a binding throws.
        suppressEvents = true;
        try {
            // The cast gives the method reference an explicit BooleanProperty<Boolean> target type
            // for bindPrimitive.
            automaticCheckBox.bindPrimitive((BooleanProperty<Boolean>) configuration::isAutomaticLauncherIntegration, configuration::setAutomaticLauncherIntegration);
            newProcessCheckBox.bindPrimitive(configuration::isLaunchInNewProcess, configuration::setLaunchInNewProcess);
            launchModeDropDown.bindValue(configuration::getLaunchMode, configuration::setLaunchMode);
            launchScheduleDropDown.bindValue(configuration::getLaunchSchedule, configuration::setLaunchSchedule);
            // Reads the boolean as an enum and writes it back as a boolean: choosing SELECTED
            // stores false, and choosing ALL stores true.
            launcherSelectionDropDown.bindPrimitive(() -> applicationConfig.isAllLaunchers() ? LauncherSelection.ALL : LauncherSelection.SELECTED, item -> {
                applicationConfig.setAllLaunchers(item == LauncherSelection.ALL);
            });

            loadLaunchers();
        } finally {
            suppressEvents = false;
        }
    }

    /**
     * Replaces the stored id list with the ids of the checked launchers, in node order. Callers
     * must ensure configuration is non-null; onLaunchersChanged checks this before calling.
     */
    private void saveSelectedLaunchers() {

        final List<String> selectedLauncherIds = new ArrayList<>();
        for (Launcher launcher2 : CheckNode.getSelectedObjects(selectedLaunchers)) {
            selectedLauncherIds.add(launcher2.getId());
        }
        configuration.setLauncherIds(selectedLauncherIds);
    }

    /**
     * Requires a configuration whose project is an Install4JConfig. Rebuilds the check list from all
     * launchers, checking those whose ids are stored.
     */
    public void loadLaunchers() {
        suppressEvents = true;
        try {
            Launchers launchers = ((Install4JConfig) configuration.getProject()).getLaunchers();

            // Stored ids with no matching launcher are skipped. For example, stored ids [a, b]
            // with only launcher a present check only a. The stored list itself stays unchanged
            // until the next save.
            List<Launcher> selectedLaunchers = new ArrayList<>();
            for (String launcherId : configuration.getLauncherIds()) {
                Launcher launcher = launchers.findById(launcherId);
                if (launcher != null) {
                    selectedLaunchers.add(launcher);
                }
            }

            // The local list shadows the field; the field receives the nodes built from every
            // project launcher, with the found launchers checked.
            this.selectedLaunchers = CheckNode.create(launchers.getItems(), selectedLaunchers, launcherList);
            // Runs for each toggled node: it records an undo edit whose name depends on the node's
            // new checked state, then saves through onLaunchersChanged.
            launcherList.setItems(this.selectedLaunchers, node -> {
                final ChangeTarget changeTarget = context.getChangeTarget();
                changeTarget.getUndoManager().addEdit(new NodeSelectionChange(node, node.isSelected() ?
                        Messages2.message("launcherIntegration.undo.selectedLauncher", "Selected launcher for automatic integration") :
                        Messages2.message("launcherIntegration.undo.deselectedLauncher", "Deselected launcher for automatic integration"),
                        createActivatorFactory().createViewActivator(), launcherList,changeTarget));
                onLaunchersChanged();
            });
        } finally {
            suppressEvents = false;
        }
    }

    /**
     * Unlike setConfiguration(null), this also empties the tree, so no stale launchers stay
     * visible.
     */
    public void clearConfiguration() {
        if (this.configuration != null) {
            this.configuration.removeChangeListener(this);
        }
        this.configuration = null;
        launcherList.setItems(Collections.emptyList());
    }

    /**
     * Saves and marks the context modified only for user toggles made while a configuration is
     * bound.
     */
    private void onLaunchersChanged() {
        if (!suppressEvents && configuration != null) {
            saveSelectedLaunchers();
            context.modified();
        }
    }


    /**
     * Renders mode and schedule items as message text, shows the same text as a tooltip, and
     * limits the preferred width.
     */
    private static class LauncherCellRenderer extends DefaultListCellRenderer {
        private static final int MAX_WIDTH = 400;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Clears the width cap from the previous cell so that the superclass computes the
            // natural size for the new value.
            setPreferredSize(null);
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            setText(describeValue(value));
            setToolTipText(getText());

            Dimension preferredSize = getPreferredSize();
            // For example, a natural width of 650 is reduced to BorderUtil.scale(400); a narrower
            // item keeps its natural width. The full text stays available in the tooltip.
            preferredSize.width = Math.min(preferredSize.width, BorderUtil.scale(MAX_WIDTH));
            setPreferredSize(preferredSize);
            return this;
        }

        /**
         * Values of any other type, including null, go through String.valueOf, so null is shown as
         * "null".
         */
        private String describeValue(Object value) {
            if (value instanceof LaunchMode) {
                return describeLaunchMode((LaunchMode) value);
            } else if (value instanceof LaunchSchedule) {
                return describeLaunchSchedule(((LaunchSchedule) value));
            }
            return String.valueOf(value);
        }

        private String describeLaunchMode(LaunchMode value) {
            // A switch expression without a default must cover every constant, so adding a
            // LaunchMode constant stops compilation until a case is added here.
            return switch (value) {
                case STARTUP_SYNC -> Messages2.message("launcherIntegration.launchMode.startupSync", "Blocking at startup");
                case STARTUP_ASNYC -> Messages2.message("launcherIntegration.launchMode.startupAsync", "Non-blocking at startup");
                case FIRST_WINDOW -> Messages2.message("launcherIntegration.launchMode.firstWindow", "When first window is shown");
            };
        }

        private String describeLaunchSchedule(LaunchSchedule value) {
            return switch (value) {
                case ALWAYS -> Messages2.message("launcherIntegration.launchSchedule.always", "Always");
                case UPDATE_SCHEDULE -> Messages2.message("launcherIntegration.launchSchedule.updateSchedule", "According to update schedule registry");
                case FIRST_RUN -> Messages2.message("launcherIntegration.launchSchedule.firstRun", "First run of any launcher in archive media file by the current user");
            };
        }
    }
}
