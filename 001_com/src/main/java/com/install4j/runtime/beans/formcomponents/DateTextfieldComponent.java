package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the date textfield component, with the properties that DateTextfieldComponentBeanInfo describes.
 */
public class DateTextfieldComponent extends FormattedTextfieldComponent {

    private DateType dateType;
    private String dateStyle = "";
    private String timeStyle = "";
    private String initialValue = "";

    public DateType getDateType() {
        return dateType;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public String getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(String dateStyle) {
        this.dateStyle = dateStyle;
    }

    public String getTimeStyle() {
        return timeStyle;
    }

    public void setTimeStyle(String timeStyle) {
        this.timeStyle = timeStyle;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }
}
