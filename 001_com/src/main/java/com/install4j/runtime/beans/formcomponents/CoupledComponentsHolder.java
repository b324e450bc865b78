package com.install4j.runtime.beans.formcomponents;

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
}
