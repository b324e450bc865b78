/*
 * Builds a date spinner for the form that starts at the configured date and shows it in the
 * configured pattern. Without an initial value, SpinnerDateModel starts at the current time.
 */
package com.install4j.runtime.beans.formcomponents;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Bean for the date spinner component, with the properties that DateSpinnerComponentBeanInfo describes.
 */
public class DateSpinnerComponent extends SpinnerComponent {

    private String dateFormatPattern = "";
    private Date initialValue;

    public String getDateFormatPattern() {
        return dateFormatPattern;
    }

    public void setDateFormatPattern(String dateFormatPattern) {
        this.dateFormatPattern = dateFormatPattern;
    }

    public Date getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Date initialValue) {
        this.initialValue = initialValue;
    }

    @Override
    public JComponent createCenterComponent() {
        SpinnerDateModel model = new SpinnerDateModel();
        if (initialValue != null) {
            model.setValue(initialValue);
        }
        JSpinner spinner = new JSpinner(model);
        // A null or empty pattern keeps the spinner's default date editor.
        if (dateFormatPattern != null && !dateFormatPattern.isEmpty()) {
            try {
                // A malformed pattern makes the DateEditor constructor throw, and catching that
                // here keeps the form from failing to build.
                spinner.setEditor(new JSpinner.DateEditor(spinner, dateFormatPattern));
            } catch (IllegalArgumentException e) {
                // An invalid pattern keeps the default date editor.
            }
        }
        return spinner;
    }
}
