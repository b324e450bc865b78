package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;
import com.welneria.internal.gui.tree.CheckTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The check tree of the form components and layout groups of a form that a component can be coupled to. The
 * edited component itself is left out.
 */
public class CoupledComponentsSelectionModel extends CheckTreeModel {

    private final CoupledComponentsCustomizer<?> customizer;
    private FormEnvironment formEnvironment;

    public CoupledComponentsSelectionModel(CoupledComponentsCustomizer<?> customizer) {
        super(new DefaultMutableTreeNode(), customizer);
        this.customizer = customizer;
    }

    public CoupledComponentsCustomizer<?> getCustomizer() {
        return customizer;
    }

    /**
     * The form environment of the last read, which the nodes keep after the component's own was cleared.
     */
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    /**
     * Rebuilds the tree from the form component tree of the form and selects the nodes with the given ids.
     */
    public void read(List<?> formComponentTree, List<String> selectedIds) {
        formEnvironment = customizer.getFormComponent().getFormEnvironment();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        addNodes(root, formComponentTree, selectedIds);
        setRoot(root);
        if (getTree() instanceof JTree) {
            JTree tree = getTree();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }
    }

    private void addNodes(DefaultMutableTreeNode parent, List<?> elements, List<String> selectedIds) {
        FormEnvironment formEnvironment = getFormEnvironment();
        for (Object element : elements) {
            if (element instanceof FormComponent) {
                FormComponent formComponent = (FormComponent) element;
                if (!customizer.isComponentExcluded(formComponent)) {
                    parent.add(new CoupledComponentSelectionNode(this, formComponent, selectedIds.contains(formEnvironment.getId(formComponent))));
                }
            } else if (element instanceof LayoutGroupImpl) {
                LayoutGroupImpl group = (LayoutGroupImpl) element;
                CoupledGroupSelectionNode node = new CoupledGroupSelectionNode(this, group, selectedIds.contains(group.getInternalId()));
                parent.add(node);
                addNodes(node, group.getChildren(), selectedIds);
            }
        }
    }

    /**
     * The ids of the selected nodes in tree order.
     */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof AbstractCoupledComponentsSelectionNode) {
                AbstractCoupledComponentsSelectionNode selectionNode = (AbstractCoupledComponentsSelectionNode) node;
                if (selectionNode.isSelected() && selectionNode.getId() != null) {
                    ids.add(selectionNode.getId());
                }
            }
        }
        return ids;
    }
}
