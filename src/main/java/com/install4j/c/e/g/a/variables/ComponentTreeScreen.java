/*
 * Abstract wizard step that shows project components in a check-box tree and stores which ones are
 * checked. Subclasses supply the components, the texts, and how the selection is read from and
 * written to the config. onDetach rebuilds the tree from getAvailableComponents and loadSelection.
 * save hands the model's checked IDs to saveSelection, and the screen acts as the model's
 * Modifiable so a change marks the wizard dirty. The same loadSelection also feeds the HTML
 * report.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.config.FileSettings;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.media.Config;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ComponentTreeScreen extends BaseConfigScreen implements Modifiable {

    private ComponentTreeModel treeModel;
    private CheckTree tree;
    private ScrollPane scrollPane;

    public ComponentTreeScreen(MediaFileWizard context, String name) {
        super(context, name);
        onRefresh();
    }

    // Lifecycle methods

    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        List<ComponentEntry> components = getAvailableComponents();
        List<String> selectedIds = loadSelection(config);
        treeModel.reloadComponents(components, selectedIds);
    }

    @Override
    public void save() {
        saveSelection(getContext().getConfig(), treeModel.getSelectedIds());
    }

    // UI construction

    @Override
    protected void createComponents() {
        super.createComponents();
        // The screen itself is the model's Modifiable, so modified() here sets the wizard's dirty
        // flag.
        treeModel = new ComponentTreeModel(this);
        tree = new CheckTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Links the model to its tree; reloadComponents expands nodes through this tree, so this
        // must come before any reload.
        treeModel.setTree(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        scrollPane = new ScrollPane(tree);
    }

    public CheckTree getTree() {
        return tree;
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));

        panel.add(new HtmlLabel(getDescription()).getComponent(), "growx, wrap para");

        // Subclasses can add controls between the description and the tree; the base version adds
        // none.
        addExtraControls(panel);

        String noteText = getNote();
        // A null note means no note row is added.
        if (noteText != null) {
            panel.add(new JLabel(noteText), "wrap");
        }

        // The tree takes the remaining vertical space.
        panel.add(scrollPane, "grow, pushy, wrap");

        return panel;
    }

    protected void addExtraControls(JPanel panel) {

    }

    /**
     * May return null to leave out the note row.
     */
    protected abstract String getNote();

    @NonLocalized
    protected abstract String getDescription();

    protected abstract String getExportLabel();

    protected abstract List<ComponentEntry> getAvailableComponents();

    protected abstract void saveSelection(Config config, List<String> selectedIds);

    protected abstract List<String> loadSelection(Config config);

    // Interface methods

    @Override
    public void modified() {
        getContext().setDirty(true);
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        HtmlReportExporter.writeKeyValueTable(writer, new String[][] { new String[] { getExportLabel(), describeSelection(config) } });
    }

    protected String describeSelection(Config config) {
        StringBuilder result = new StringBuilder();
        // Display names are looked up in the project's file settings, not in the config passed in.
        FileSettings fileSettings = getFrame().getConfig().getFileSettings();
        List<String> selectedIds = loadSelection(config);
        // Example: an empty selection is reported as "(no components)" rather than an empty list.
        if (selectedIds.isEmpty()) {
            result.append(Messages2.message("media.wizard.screen.components.export.none", "(no components)", new Object[0]));
        } else {
            result.append("<ul>");
            for (String id : selectedIds) {
                ComponentEntry component = fileSettings.findComponent(id);
                // IDs that no longer match a component are skipped, so a selection of only such
                // IDs gives an empty list.
                if (component != null) {
                    result.append("<li>");
                    // Escaped so that names containing markup characters appear literally in the
                    // report.
                    result.append(HtmlUtil.escape(component.getDisplayName(false)));
                    result.append("</li>");
                }
            }
            result.append("</ul>");
        }
        return result.toString();
    }

    // Reset methods

    public void reset() {
        // treeModel is null before createComponents; reloading with empty lists leaves only the
        // root.
        if (treeModel != null) {
            treeModel.reloadComponents(Collections.emptyList(), Collections.emptyList());
        }
        // Any Throwable from refreshing the tree UI, including when no tree has been created, is
        // swallowed so reset returns normally.
        try {
            tree.updateUI();
        } catch (Throwable ignored) {
        }
    }
}
