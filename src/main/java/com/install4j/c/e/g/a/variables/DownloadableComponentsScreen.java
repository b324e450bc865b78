/*
 * Component-tree step for downloadable components that adds a two-choice radio group: include all
 * downloadable components, or only the checked ones. The tree, and any control a subclass passes
 * to bindToMode, is only usable while the "selected" choice is active. After the inherited tree
 * reload, onDetach sets the choice from the config's include-all flag. saveSelection stores both
 * the flag and the checked IDs, so the ID list is kept even while "all" is chosen. The report
 * shows "(all components)" in place of the list when the flag is set.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.media.Config;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class DownloadableComponentsScreen extends ComponentTreeScreen {
    // Constants

    public static final String TITLE = Messages2.message("downloadableComponents.screen.title", "Downloadable components", new Object[0]);

    /**
     * Created in createComponents; bindToMode reads it, so the selector must exist before
     * addListeners or a subclass's content panel binds anything.
     */
    private EnumRadioGroup<SelectionMode> modeSelector;

    // Construction

    protected DownloadableComponentsScreen(MediaFileWizard context, String name) {
        super(context, name);
    }

    // UI construction

    @NonLocalized
    protected abstract String getExtraDescription();

    @Override
    protected String getNote() {
        // No note row is shown for this step.
        return null;
    }

    @Override
    protected String getDescription() {
        // The shared description comes first, followed by the subclass's extra text.
        return Messages2.html("media.wizard.screen.downloadableComponents.description", "In this step, you can statically include installation components that were <a href=\"install4j.concepts.dataFiles\">marked as downloadable</a> for the project.<br/><br/>") + getExtraDescription();
    }

    @Override
    protected String getExportLabel() {
        return Messages2.message("media.wizard.screen.downloadableComponents.export.label", "Statically included downloadable components", new Object[0]);
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.downloadableComponents.title", "Statically include downloadable components", new Object[0]);
    }

    // Interface methods

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected List<ComponentEntry> getAvailableComponents() {
        // Copies the project's default file components into a new list that the tree is built
        // from.
        return new ArrayList<>(getFrame().getConfig().getFileSettings().getDefaultFileComponents());
    }

    // Lifecycle methods

    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        // Example: an include-all flag of true selects ALL and disables the tree; false selects
        // SELECTED.
        modeSelector.setSelectedValue(config.isIncludeAllDownloadable() ? SelectionMode.ALL : SelectionMode.SELECTED);
    }

    @Override
    protected void saveSelection(Config config, List<String> selectedIds) {
        // The IDs are saved no matter which mode is chosen.
        config.setIncludeAllDownloadable(modeSelector.isSelectedValue(SelectionMode.ALL));
        config.setIncludedDownloadableIds(selectedIds);
    }

    @Override
    protected List<String> loadSelection(Config config) {
        return config.getIncludedDownloadableIds();
    }

    // UI construction

    @Override
    protected void createComponents() {
        super.createComponents();
        modeSelector = new EnumRadioGroup<>(SelectionMode.values());
    }

    protected <C extends JComponent> C bindToMode(C component) {
        // Links the component's enabled state to the SELECTED radio button and returns the result
        // of BorderUtil.bindEnabled, so it can be used inline in add calls.
        return BorderUtil.bindEnabled(component, modeSelector.getButton(SelectionMode.SELECTED));
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Done in addListeners, after createComponents has created both the tree and the selector.
        bindToMode(getTree());
    }

    @Override
    protected void addExtraControls(JPanel contentPanel) {
        super.addExtraControls(contentPanel);
        // The radio group goes after the description and before the tree, on a row of its own.
        modeSelector.addTo(contentPanel, "wrap");
    }

    @Override
    protected String describeSelection(Config config) {
        if (config.isIncludeAllDownloadable()) {
            return Messages2.message("media.wizard.screen.downloadableComponents.export.all", "(all components)", new Object[0]);
        } else {
            return super.describeSelection(config);
        }
    }

    // Enumerations

    private enum SelectionMode {
        ALL(Messages2.message("media.wizard.screen.downloadableComponents.mode.all", "All downloadable components are statically included", new Object[0])),
        SELECTED(Messages2.message("media.wizard.screen.downloadableComponents.mode.selected", "Only the selected downloadable components are statically included:", new Object[0]));

        /**
         * Localized text that toString returns, so it is the enum's text wherever a constant is
         * shown as a string.
         */
        private final String label;

        SelectionMode(String s) {
            label = s;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
