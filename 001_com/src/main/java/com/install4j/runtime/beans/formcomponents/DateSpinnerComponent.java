package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the date spinner component, with the properties that DateSpinnerComponentBeanInfo describes.
 */
public class DateSpinnerComponent extends SpinnerComponent {

    private String dateFormatPattern = "";
    private String initialValue = "";

    public String getDateFormatPattern() {
        return dateFormatPattern;
    }

    public void setDateFormatPattern(String dateFormatPattern) {
        this.dateFormatPattern = dateFormatPattern;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }
}
