/*
 * Builds a date or time text field: the date type and two DateFormat style constants choose the
 * formatter that the formatted-text-field superclass installs. After the superclass builds the
 * field, an optional initial date is put into it. The setters only store values, so they take
 * effect the next time a formatter or center component is created.
 */
package com.install4j.runtime.beans.formcomponents;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;

/**
 * Bean for the date textfield component, with the properties that DateTextfieldComponentBeanInfo describes.
 */
public class DateTextfieldComponent extends FormattedTextfieldComponent {

    /**
     * DATE, TIME or DATE_TIME; a null value falls through to the date-only formatter, as DATE
     * does.
     */
    private DateType dateType = DateType.DATE;
    /**
     * Must be a DateFormat style constant such as SHORT or FULL, or the DateFormat factory throws
     * IllegalArgumentException.
     */
    private int dateStyle = DateFormat.MEDIUM;
    private int timeStyle = DateFormat.MEDIUM;
    private Date initialValue;

    public DateType getDateType() {
        return dateType;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public int getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(int dateStyle) {
        this.dateStyle = dateStyle;
    }

    public int getTimeStyle() {
        return timeStyle;
    }

    public void setTimeStyle(int timeStyle) {
        this.timeStyle = timeStyle;
    }

    public Date getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Date initialValue) {
        this.initialValue = initialValue;
    }

    @Override
    protected JFormattedTextField.AbstractFormatter createFormatter() {
        DateFormat format;
        // Example: DATE_TIME with dateStyle SHORT and timeStyle MEDIUM gives
        // getDateTimeInstance(SHORT, MEDIUM) in the default locale; timeStyle is ignored for DATE
        // and dateStyle for TIME.
        if (dateType == DateType.TIME) {
            format = DateFormat.getTimeInstance(timeStyle);
        } else if (dateType == DateType.DATE_TIME) {
            format = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
        } else {
            format = DateFormat.getDateInstance(dateStyle);
        }
        return new DateFormatter(format);
    }

    @Override
    public JComponent createCenterComponent() {
        JComponent component = super.createCenterComponent();
        // Without an initial date the field keeps what the superclass gave it; the instanceof
        // check skips a center component that is not a formatted field.
        if (initialValue != null && component instanceof JFormattedTextField) {
            ((JFormattedTextField)component).setValue(initialValue);
        }
        return component;
    }
}
