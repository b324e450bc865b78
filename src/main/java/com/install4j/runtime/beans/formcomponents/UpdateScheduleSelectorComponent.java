/*
 * Shows a combo box listing every UpdateSchedule constant, with the configured initial schedule
 * selected.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.update.UpdateSchedule;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Bean for the update schedule selector component, with the properties that UpdateScheduleSelectorComponentBeanInfo describes.
 */
public class UpdateScheduleSelectorComponent extends LeadingLabelComponent {

    private UpdateSchedule initialUpdateSchedule = UpdateSchedule.DAILY;

    public UpdateSchedule getInitialUpdateSchedule() {
        return initialUpdateSchedule;
    }

    public void setInitialUpdateSchedule(UpdateSchedule initialUpdateSchedule) {
        this.initialUpdateSchedule = initialUpdateSchedule;
    }

    @Override
    public JComponent createCenterComponent() {
        // values() returns the constants in declaration order, so the list follows the order of
        // the enum.
        JComboBox<UpdateSchedule> comboBox = new JComboBox<>(UpdateSchedule.values());
        // With null, the combo box keeps its default selection, which is the first constant.
        if (initialUpdateSchedule != null) {
            comboBox.setSelectedItem(initialUpdateSchedule);
        }
        return comboBox;
    }
}
