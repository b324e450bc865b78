package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the spring component, with the properties that SpringComponentBeanInfo describes.
 */
public class SpringComponent extends AbstractFormComponent {

    private AxisType axisType;

    public AxisType getAxisType() {
        return axisType;
    }

    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
    }
}
