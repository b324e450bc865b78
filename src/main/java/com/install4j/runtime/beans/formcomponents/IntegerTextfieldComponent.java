/*
 * Supplies the formatter for an integer text field, built from the digit limits and the grouping
 * flag that this class stores as bean properties.
 */
package com.install4j.runtime.beans.formcomponents;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/**
 * Bean for the integer textfield component, with the properties that IntegerTextfieldComponentBeanInfo describes.
 */
public class IntegerTextfieldComponent extends FormattedTextfieldComponent {

    /**
     * Zero, the default for both digit limits, means createFormatter applies no limit.
     */
    private int minimumDigits;
    private int maximumDigits;
    private boolean useGrouping;

    public int getMinimumDigits() {
        return minimumDigits;
    }

    public void setMinimumDigits(int minimumDigits) {
        this.minimumDigits = minimumDigits;
    }

    public int getMaximumDigits() {
        return maximumDigits;
    }

    public void setMaximumDigits(int maximumDigits) {
        this.maximumDigits = maximumDigits;
    }

    public boolean isUseGrouping() {
        return useGrouping;
    }

    public void setUseGrouping(boolean useGrouping) {
        this.useGrouping = useGrouping;
    }

    @Override
    protected JFormattedTextField.AbstractFormatter createFormatter() {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(useGrouping);
        // Values of 0 or below keep the integer instance's own minimum; for example, minimumDigits
        // 3 shows 7 as 007.
        if (minimumDigits > 0) {
            format.setMinimumIntegerDigits(minimumDigits);
        }
        // For example, maximumDigits 2 formats 1234 as 34, because NumberFormat keeps the
        // low-order digits.
        if (maximumDigits > 0) {
            format.setMaximumIntegerDigits(maximumDigits);
        }
        NumberFormatter formatter = new NumberFormatter(format);
        // Parsed values come back as Long, so the field's value is a Long rather than an Integer.
        formatter.setValueClass(Long.class);
        // Whether invalid text may stay in the field is taken from the inherited isAllowsInvalid
        // setting.
        formatter.setAllowsInvalid(isAllowsInvalid());
        return formatter;
    }
}
