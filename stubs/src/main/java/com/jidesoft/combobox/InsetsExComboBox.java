/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.InsetsExComboBox: only the
 * members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.UIManager;

/**
 * A combo box for {@link Insets}: the field takes "top, left, bottom, right", the popup has a
 * chooser panel.
 */
public class InsetsExComboBox extends ExComboBox {

    public InsetsExComboBox() {
        setType(Insets.class);
        initComponent();
    }

    @Override
    public PopupPanel createPopupComponent() {
        PopupPanel[] panel = new PopupPanel[1];
        Action okAction = new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupConfirmed(panel[0].getSelectedObject());
            }
        };
        Action cancelAction = new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupCanceled();
            }
        };
        panel[0] = createInsetsChooserPanel(okAction, cancelAction);
        return panel[0];
    }

    protected PopupPanel createInsetsChooserPanel(Action okAction, Action cancelAction) {
        return new InsetsChooserPanel(okAction, cancelAction);
    }
}
