/*
 * A dialog for picking the configuration item whose ID the script editor inserts. selectIds stores
 * the current screen's form components and screen name, then shows the dialog and returns its
 * selection. prepareTree hands both values to the IdTreeBuilder before loading the project
 * configuration into the tree. releaseResources clears them and disposes the window.
 */
package com.install4j.editor.idselection;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.build.views.common.selection.ConfigSelectionDialog;
import com.install4j.build.views.common.selection.ConfigTreeBuilder;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.application.BeanConfig2;
import com.install4j.launcher2.ProjectNode;

import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IdSelectionDialog extends ConfigSelectionDialog {

    /**
     * The project whose configuration prepareTree loads into the tree.
     */
    private ProjectFrame project;
    private List<BeanConfig2> ids;
    private String screenName;

    public IdSelectionDialog(Window owner, ProjectFrame projectFrame) {
        super(owner);
        setProject(projectFrame);
    }

    private void setProject(ProjectFrame projectFrame) {
        this.project = projectFrame;
        // initDialog runs only after the project is stored, and the constructor is this method's
        // only caller.
        initDialog();
    }

    /**
     * @param ids The form component configurations to offer. May be null.
     * @param screenName Identifies the current screen whose form components are offered.
     * @return The selected configuration item.
     */
    public CustomizableConfigItem selectIds(List<BeanConfig2> ids, String screenName) {
        this.ids = ids;
        this.screenName = screenName;
        // ids and screenName must be set before the dialog is shown, because prepareTree reads
        // them. The selection is cast, so it must be a CustomizableConfigItem or null.
        return (CustomizableConfigItem) showAndGetSelection();
    }

    /**
     * Releases the window and the entries of the last selection. The dialog can be shown again with
     * selectIds, which rebuilds the tree.
     */
    public void releaseResources() {
        ids = null;
        screenName = null;
        dispose();
    }

    @Override
    protected String getToolTipHelpText() {
        // The {0} placeholder is filled with the file sets folder label, using the same message
        // key IdTreeBuilder uses for that folder, so the help text names the folder as it appears
        // in the tree.
        return Messages2.buildHtml("editor.idSelection.help", "IDs are required for certain finder methods in the context object. For example, in the following code" +
                                                                               "<p><tt>context.getFileSetById(\"756\").setSelected(false);</tt></p>" +
                                                                               "<p>the ID \"756\" is not readily available in the script. With the ID selector, you type</p>" +
                                                                               "<p><tt>context.getFileSetById(</tt></p>" +
                                                                               "<p>and then open the ID selector. You open the \"{0,comment:folder name}\" node, and select the desired file set. " +
                                                                               "When the dialog is closed with the <tt>OK</tt> button, the ID will be inserted into the edited script surrounded by quotes.</p>")
                                       .format(Messages2.messageRef("editor.idSelection.folder.fileSets"));
    }

    /**
     * A factory hook for subclasses. prepareTree casts the builder back to IdTreeBuilder, which
     * this return type guarantees.
     */
    protected IdTreeBuilder createIdTree() {
        return new IdTreeBuilder();
    }

    @Override
    protected ConfigTreeBuilder createTreeBuilder() {
        return createIdTree();
    }

    @Override
    protected boolean isSelectable(ProjectNode node) {
        // Any non-null node can be chosen.
        return node != null;
    }

    @Override
    protected boolean prepareTree() {
        ((IdTreeBuilder) getTreeBuilder()).setScreenContext(ids, screenName);
        loadConfig(project.getConfig());
        return true;
    }

    @Override
    public boolean isShowIds() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("editor.idSelection.title", "Select ID of Configuration Component");
    }

    @Override
    protected JComponent createCenterPanel() {
        // The rows are the header label, the growing tree, the quick search hint after a 1 pixel
        // gap, and a last row split between the filter label and the filter field.
        MigLayout layout = new MigLayout("insets 3", "[grow]", "[][grow]1[][]");
        JPanel panel = new JPanel(layout);
        
        panel.add(new JLabel(Messages2.message("editor.idSelection.available.label", "Available IDs:")));
        panel.add(getTreeScrollPane(), "grow, newline");
        JLabel quickSearchLabel = new JLabel(Messages2.message("editor.idSelection.quickSearch.label", "Type into the tree to start quick search"));
        // Disabled so that the hint is drawn greyed out, as a passive note.
        quickSearchLabel.setEnabled(false);
        panel.add(quickSearchLabel, "newline");

        panel.add(new JLabel(Messages2.message("editor.idSelection.filter.label", "Filter:")), "split 2, newline");
        panel.add(getFilterField(), "growx");
        
        return panel;
    }

    @Override
    protected int getFrameWidth() {
        return 400;
    }

    @Override
    protected int getFrameHeight() {
        return 500;
    }
}
