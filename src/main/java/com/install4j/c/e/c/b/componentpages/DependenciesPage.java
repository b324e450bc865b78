/*
 * Edits which other file components the current component depends on, shown as a check tree of
 * every other component. bindValues builds the nodes and checks the existing dependencies. It also
 * disables any component that already reaches this one through its own dependency chain, so no
 * cycle can be created. Each toggle records an undoable edit, then saveDependencies rewrites the
 * target's dependency id list from the checked nodes. createComponents must run before bindValues,
 * because bindValues fills the tree that createComponents makes.
 */
package com.install4j.c.e.c.b.componentpages;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckNode;
import com.welneria.internal.gui.tree.CheckTree;
import com.install4j.config.components.FileComponent;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.NodeSelectionChange;
import com.install4j.ide.views.common.pages.TreePage;
import com.install4j.component.tree.ComponentPage;
import com.install4j.component.tree.ComponentTree;
import com.install4j.component.tree.ComponentTreeRenderer;

import java.util.Iterator;
import java.util.List;

import net.miginfocom.swing.MigLayout;

public class DependenciesPage extends TreePage<FileComponent, ComponentTree> {

    public static final String dependenciesTreeName = "dependenciesTree";

    private CheckTree dependencyTree;
    private ScrollPane dependencyScrollPane;
    /**
     * Nodes for the current target, rebuilt on each bindValues; saveDependencies reads their check
     * state, so they must be the nodes shown in dependencyTree.
     */
    private List<CheckNode<FileComponent>> candidates;

    public DependenciesPage(ComponentPage componentPage) {
        super(componentPage);
    }

    @Override
    public void bindValues() {
        List<FileComponent> component = candidateComponents();
        // One node per candidate, each with the component icon; filterDependencies supplies the
        // components the target already lists as dependencies.
        candidates = CheckNode.create(component, CheckNode.iconList(ComponentTreeRenderer.ICON, component.size()), filterDependencies(), dependencyTree);

        for (CheckNode<FileComponent> node : candidates) {
            // cycle check
            node.setSelectable(!dependsOnCurrent(node.getItem()));
        }

        // Runs per toggled node: the undo edit is recorded first, then the dependency list is
        // rewritten from the new check states.
        dependencyTree.setItems(candidates, node -> {
            ProjectFrame projectFrame = getFrame();
            projectFrame.getUndoManager().addEdit(new NodeSelectionChange(node,
                    node.isSelected() ?
                            Messages2.message("components.dependencies.select.undo.message", "Selected component dependency") :
                            Messages2.message("components.dependencies.deselect.undo.message", "Deselected component dependency"),
                    onChange(), dependencyTree, projectFrame));
            saveDependencies();
        });
    }

    /**
     * True when c lists the target directly, or when a component that c lists does so
     * transitively. Example: target T, A lists B, B lists T; dependsOnCurrent(A) recurses into B,
     * finds T in B's ids and returns true, so A cannot be checked.
     */
    private boolean dependsOnCurrent(FileComponent c) {
        List<String> dependencyIdsToCheck = c.getDependencyIds();
        if (dependencyIdsToCheck.contains(getTarget().getId())) {
            return true;
        }
        for (FileComponent component : allComponents()) {
            for (String id : dependencyIdsToCheck) {
                if (component.getId().equals(id) && dependsOnCurrent(component)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<FileComponent> candidateComponents() {
        List<FileComponent> all = allComponents();
        all.remove(getTarget());
        return all;
    }

    /**
     * Keeps, in model order, the components whose id appears in the target's dependency ids; ids
     * that match no component are dropped, and an empty id list gives an empty result.
     */
    private List<FileComponent> filterDependencies() {
        List<String> dependencyIds = getTarget().getDependencyIds();
        List<FileComponent> all = allComponents();
        components:
        for (Iterator<FileComponent> it = all.iterator(); it.hasNext(); ) {
            FileComponent fileComponent = it.next();
            for (String id : dependencyIds) {
                if (id.equals(fileComponent.getId())) {
                    // A match keeps the component by skipping the removal below.
                    continue components;
                }
            }
            it.remove();
        }
        return all;
    }

    private List<FileComponent> allComponents() {
        return getContext().getModel().getFileComponents();
    }

    /**
     * Clears and refills the target's own id list in candidate order, so unchecked components
     * disappear and checked ones appear once each.
     */
    private void saveDependencies() {
        List<String> dependencyIds = getTarget().getDependencyIds();
        dependencyIds.clear();
        for (FileComponent fileComponent : CheckNode.getSelectedObjects(candidates)) {
            dependencyIds.add(fileComponent.getId());
        }
        modified();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        dependencyTree = new CheckTree();
        dependencyTree.setName(dependenciesTreeName);
        dependencyScrollPane = new ScrollPane(dependencyTree);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // One growing column: the description row, a paragraph gap, then the tree row taking the
        // remaining height.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        add(new DescriptionLabel(Messages2.html("components.dependencies.description",
                "Dependencies will automatically be selected when this component is selected. As long as " +
                        "this component remains selected, the dependencies are mandatory. Components that would " +
                        "lead to circular dependencies are disabled."))
                , "growx");
        add(dependencyScrollPane, "grow");
    }
}
