package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the license component, with the properties that LicenseComponentBeanInfo describes.
 */
public class LicenseComponent extends HtmlDisplayFormComponent {

    private boolean acceptInitiallySelected;
    private boolean readAllRequired;
    private AxisType radioButtonsAxisType;

    public boolean isAcceptInitiallySelected() {
        return acceptInitiallySelected;
    }

    public void setAcceptInitiallySelected(boolean acceptInitiallySelected) {
        this.acceptInitiallySelected = acceptInitiallySelected;
    }

    public boolean isReadAllRequired() {
        return readAllRequired;
    }

    public void setReadAllRequired(boolean readAllRequired) {
        this.readAllRequired = readAllRequired;
    }

    public AxisType getRadioButtonsAxisType() {
        return radioButtonsAxisType;
    }

    public void setRadioButtonsAxisType(AxisType radioButtonsAxisType) {
        this.radioButtonsAxisType = radioButtonsAxisType;
    }
}
