/*
 * Shows a wizard step whose only control is a merged project selector that fills the whole page.
 * load copies the entries of the general config's merged project list into the selector. commit
 * writes the selector's elements back with setEntries, so edits reach the config only when the
 * step commits.
 */
package com.install4j.c.e.jresearch;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.mergedprojects.MergedProjectSelector;

import net.miginfocom.swing.MigLayout;

public class MergedProjectsStep extends WizardStep {
    public static final String titleText = Messages2.message("mergedProjects.view.title", "Merged Projects");
    private static final String helpTopic = "install4j.concepts.mergedProjects";
    private MergedProjectSelector projectTree;

    public MergedProjectsStep(ProjectFrame projectFrame, boolean stacked) {
        super(projectFrame, stacked);
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("mergedProjects.header", "In this step, you can select other projects that should be merged into the current project. Some settings are merged automatically, screens and actions are merged manually on the Screens & Actions tab.");
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        this.projectTree = new MergedProjectSelector(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // One growing column and one growing row let the selector take all available space.
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(this.projectTree, "grow");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        this.projectTree.setElements(getFrame().getConfig().getGeneralConfig().getMergedProjects().getEntries());
    }

    @Override
    public void commit() {
        // The superclass commits first, then the stored entries are replaced with the selector's
        // current elements in one call.
        super.commit();
        getFrame().getConfig().getGeneralConfig().getMergedProjects().setEntries(this.projectTree.getElements());
    }
}
