package com.install4j.runtime.beans.formcomponents;

import java.text.DateFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;

/**
 * Bean for the date textfield component, with the properties that DateTextfieldComponentBeanInfo describes.
 */
public class DateTextfieldComponent extends FormattedTextfieldComponent {

    private DateType dateType = DateType.DATE;
    private String dateStyle = "MEDIUM";
    private String timeStyle = "MEDIUM";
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

    @Override
    protected JFormattedTextField.AbstractFormatter createFormatter() {
        int date = parseStyle(dateStyle);
        int time = parseStyle(timeStyle);
        DateFormat format;
        if (dateType == DateType.TIME) {
            format = DateFormat.getTimeInstance(time);
        } else if (dateType == DateType.DATE_TIME) {
            format = DateFormat.getDateTimeInstance(date, time);
        } else {
            format = DateFormat.getDateInstance(date);
        }
        return new DateFormatter(format);
    }

    /**
     * Styles are given as the names of the DateFormat constants; anything else means MEDIUM.
     */
    private static int parseStyle(String style) {
        if (style == null) {
            return DateFormat.MEDIUM;
        }
        switch (style.trim().toUpperCase()) {
            case "SHORT":
                return DateFormat.SHORT;
            case "LONG":
                return DateFormat.LONG;
            case "FULL":
                return DateFormat.FULL;
            default:
                return DateFormat.MEDIUM;
        }
    }
}
