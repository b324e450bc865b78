package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Bean for the spring component, with the properties that SpringComponentBeanInfo describes.
 */
public class SpringComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private AxisType axisType = AxisType.VERTICAL;

    public AxisType getAxisType() {
        return axisType;
    }

    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
    }

    @Override
    public JComponent createCenterComponent() {
        return (JComponent)(axisType == AxisType.HORIZONTAL ? Box.createHorizontalGlue() : Box.createVerticalGlue());
    }

    /**
     * A vertical spring takes the extra vertical space of the form.
     */
    @Override
    public boolean isFillVertical() {
        return axisType != AxisType.HORIZONTAL;
    }
}
