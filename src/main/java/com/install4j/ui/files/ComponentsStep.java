/*
 * Wraps a ComponentsPanel as a wizard step and forwards the step lifecycle to it: createComponents
 * builds the panel, layoutComponents fills the whole step with it, and load, commit, refresh and
 * stopEditing each call the superclass first and then the matching panel method.
 */
package com.install4j.ui.files;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.component.tree.ComponentTree;
import com.install4j.component.tree.ComponentsPanel;

import net.miginfocom.swing.MigLayout;

public class ComponentsStep extends WizardStep {
    public static final String TITLE = Messages2.message("components.view.title", "Installation Components");
    private static final String CONCEPT_ID = "install4j.concepts.fileGroups";

    /**
     * Created in createComponents; every other method dereferences it, so none of them may run
     * before that.
     */
    private ComponentsPanel componentTree;

    public ComponentsStep(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    public ComponentTree getTree() {
        // The panel hands out its tree under a looser type, and the cast expects it to be a
        // ComponentTree.
        return (ComponentTree) componentTree.getTree();
    }

    @Override
    public void onActivated() {
        // Ctrl+N of the tree adds a component only while the tree has the focus.
        getTree().getTree().requestFocusInWindow();
    }

    @Override
    public void refresh() {
        super.refresh();
        componentTree.refresh();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("components.header", "In this step, you can optionally define installation components that the user can choose for installation. If you don't define any components, all files in the distribution tree will be installed. The component tree is drag-and-drop enabled.");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // Passes firstLoad through, so the panel is activated with true on the first load and with
        // false on each reload.
        componentTree.setActive(firstLoad);
    }

    @Override
    public void commit() {
        super.commit();
        // Writes the panel's edits after the superclass commit has run.
        componentTree.commit();
    }

    @Override
    public String getHelpTopic() {
        return CONCEPT_ID;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        componentTree = new ComponentsPanel(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(componentTree, "grow");
    }

    @Override
    public void stopEditing() {
        super.stopEditing();
        ((ComponentTree)componentTree.getTree()).stopEditing();
    }
}
