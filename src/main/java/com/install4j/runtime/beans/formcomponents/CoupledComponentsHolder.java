package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

/**
 * A form component that enables or disables other form components and layout groups together with
 * its own selection state.
 */
public interface CoupledComponentsHolder {

    /**
     * IDs of the coupled form components and layout groups.
     */
    List<String> getCoupledComponentIds();

    void setCoupledComponentIds(List<String> coupledComponentIds);

    /**
     * If true, the coupled components are enabled when this component is not selected.
     */
    boolean isInverseCoupling();

    void setInverseCoupling(boolean inverseCoupling);

    /**
     * Enables the coupled form components and the form components of the coupled layout groups
     * when this component is selected (not selected with inverse coupling), and disables them
     * otherwise.
     */
    default void updateCoupledComponents(FormEnvironment formEnvironment, boolean selected) {
        if (formEnvironment == null) {
            return;
        }
        for (String id : getCoupledComponentIds()) {
            FormComponent component = formEnvironment.getFormComponentById(id);
            setCoupledEnabled(formEnvironment, component != null ? List.of(component)
                    : formEnvironment.getLayoutGroupById(id) instanceof LayoutGroupImpl group ? group.getChildren() : List.of(), selected != isInverseCoupling());
        }
    }

    private static void setCoupledEnabled(FormEnvironment formEnvironment, List<?> elements, boolean enabled) {
        for (Object element : elements) {
            if (element instanceof LayoutGroupImpl group) {
                setCoupledEnabled(formEnvironment, group.getChildren(), enabled);
            } else if (element instanceof FormComponent component && formEnvironment.getComponentTuple(component) instanceof ComponentTuple tuple) {
                setEnabled(tuple.getLeftComponent(), enabled);
                setEnabled(tuple.getCenterComponent(), enabled);
            }
        }
    }

    private static void setEnabled(Component component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
            if (component instanceof Container container) {
                for (Component child : container.getComponents()) {
                    setEnabled(child, enabled);
                }
            }
        }
    }
}
