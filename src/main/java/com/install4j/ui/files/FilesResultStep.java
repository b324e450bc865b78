/*
 * Shows a read-only view of the resulting distribution tree and keeps it current. The view is
 * refreshed when the step is activated, or when it is loaded while visible, and it is fully
 * reloaded whenever the global exclude suffixes change. The listener for that property moves from
 * the old configuration to the new one whenever the frame's configuration is replaced.
 */
package com.install4j.ui.files;

import com.install4j.config.Install4JConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.distributionchooser.DistributionTreePanel;

import java.beans.PropertyChangeListener;

import net.miginfocom.swing.MigLayout;

public class FilesResultStep extends WizardStep {
    public static final String TITLE = Messages2.message("filesResult.view.title", "View Results");
    private DistributionTreePanel resultTree;

    public FilesResultStep(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getHelpTopic() {
        return "install4j.concepts.files";
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("filesResult.header", "In this step, you can check whether the definition of the distribution tree is correct. The tree shows a read-only representation of all distributed files.");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // A load while the step is hidden skips the refresh; onActivated catches up when the step
        // is next shown.
        if (isShowing()) refresh();
    }

    @Override
    public void onActivated() {
        // The distribution tree may have changed while another step was shown.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh goes through refreshIfStale, while a change of the exclude suffixes forces a
        // reload.
        resultTree.refreshIfStale();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        resultTree = new DistributionTreePanel(getFrame(), Messages2.message("filesResult.tree.label", "Files in distribution tree:"), true, false);
        PropertyChangeListener listener = e -> resultTree.reload();
        // The property name here must match the one in the listener-moving code below, or the
        // listener would be removed from the wrong property.
        getProjectConfig().getFileSettings().addPropertyChangeListener("globalExcludeSuffixes", listener);
        // move the listener from the previous configuration to the new one
        getFrame().addListener(change -> {
            // When there is no old configuration there is nothing to move, and the new
            // configuration does not get the listener here.
            if (change.getOldConfig() != null) {
                ((Install4JConfig) change.getOldConfig()).getFileSettings().removePropertyChangeListener("globalExcludeSuffixes", listener);
                ((Install4JConfig) change.getNewConfig()).getFileSettings().addPropertyChangeListener("globalExcludeSuffixes", listener);
            }
        });
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(resultTree, "grow");
    }

}
