/*
 * Tree node for one form component that can be coupled. Its label and id are looked up in the
 * model's form environment on every call rather than stored. Every such node shows the same form
 * component icon, and the undo text depends on the current selection state.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.formcomponents.FormComponentIconRenderer;
import com.install4j.runtime.beans.BeanMessages;

import javax.swing.Icon;

public class CoupledComponentSelectionNode extends AbstractCoupledComponentsSelectionNode {

    private final FormComponent formComponent;

    public CoupledComponentSelectionNode(CoupledComponentsSelectionModel model, FormComponent formComponent, boolean selected) {
        // The boolean is passed to the base constructor as its leaf argument.
        super(model, selected);
        this.formComponent = formComponent;
    }

    public FormComponent getFormComponent() {
        return formComponent;
    }

    @Override
    public Icon getLeafIcon() {
        return FormComponentIconRenderer.ICON.small();
    }

    @Override
    protected String getNodeText() {
        return getModel().getFormEnvironment().getDesignTimeName(formComponent);
    }

    @Override
    public String getId() {
        return getModel().getFormEnvironment().getId(formComponent);
    }

    @Override
    protected String getUndoText() {
        // Reads the state after the change, because the base class builds the undo edit only after
        // the selection has been updated.
        return isSelected() ? BeanMessages.message("coupled.component.selection.node.selected", "Selected coupled component") : BeanMessages.message("coupled.component.selection.node.deselected", "Deselected coupled component");
    }

}
