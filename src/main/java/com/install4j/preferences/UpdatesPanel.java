/*
 * Builds the updates tab of the preferences dialog, where the user picks an automatic update
 * schedule or starts an update check at once. loadSettings and saveSettings go through
 * UpdateScheduleRegistry, but only when the application reports that update checks are available.
 * Otherwise the combo shows NEVER and saving leaves the registry untouched. The Check Now button
 * is routed through actionPerformed to the main frame's CheckUpdateAction.
 */
package com.install4j.preferences;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.DialogTab;
import com.install4j.Install4JApplication;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.c.actions.CheckUpdateAction;
import com.install4j.runtime.beans.formcomponents.FormComponentBeanMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.text;

public class UpdatesPanel extends DialogTab implements ActionListener {
    private JComboBox<UpdateSchedule> scheduleCombo;
    private JButton checkNowButton;
    private PreferencesDialog dialog;

    public UpdatesPanel(PreferencesDialog dialog) {
        super(dialog);
        this.dialog = dialog;
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The panel listens only to checkNowButton, but the source test keeps any other event from
        // starting a check.
        if (e.getSource() == checkNowButton) {
            checkNow();
        }
    }
    
    @Override
    public void loadSettings() {
        UpdateSchedule updateSchedule = null;
        Install4JApplication install4J = Install4JApplication.getInstance();
        if (install4J.isUpdateCheckAvailable()) {
            updateSchedule = UpdateScheduleRegistry.getUpdateSchedule();
        }

        // Covers both an unavailable update check and a registry that returns no schedule.
        if (updateSchedule == null) {
            updateSchedule = UpdateSchedule.NEVER;
        }
        scheduleCombo.setSelectedItem(updateSchedule);
    }

    @Override
    public boolean saveSettings() {
        Install4JApplication install4J = Install4JApplication.getInstance();
        if (install4J.isUpdateCheckAvailable()) {
            // The cast holds because the combo is filled only from UpdateSchedule values.
            UpdateSchedule updateSchedule = (UpdateSchedule)scheduleCombo.getSelectedItem();
            UpdateScheduleRegistry.setUpdateSchedule(updateSchedule);
        }
        return true;
    }

    private void createComponents() {
        scheduleCombo = new JComboBox<>(UpdateSchedule.values());
        scheduleCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Shows each schedule by its translated enum message instead of toString; a null
                // value renders as an empty string.
                return super.getListCellRendererComponent(list, value == null ? "" : FormComponentBeanMessages.autoTranslateEnumMessageRef(UpdateSchedule.class, (UpdateSchedule)value), index, isSelected, cellHasFocus);
            }
        });
        checkNowButton = new JButton(message("preferences.updates.check.now.action", "Check Now"));
    }
    
    private void addListeners() {
        checkNowButton.addActionListener(this);
    }

    private void layoutComponents() {
        setLayout(new MigLayout("wrap, insets 6", "[grow]", "[]para[]para[]"));
        add(new DescriptionLabel(text("preferences.updates.description","install4j can check for updated versions of itself automatically. The check will be performed in the background and you will only be notified if a new version is available.")), "spanx, growx");
        add(new JLabel(message("preferences.updates.check.label", "Check for updates:")), "split");
        add(scheduleCombo, "wrap");
        add(checkNowButton);
    }

    private void checkNow() {
        // Reuses the main frame's registered check action instead of checking here; the event has
        // this panel as source, id 0 and no command.
        dialog.getMainFrame().getAction(CheckUpdateAction.class).actionPerformed(new ActionEvent(this, 0, null));
    }
}
