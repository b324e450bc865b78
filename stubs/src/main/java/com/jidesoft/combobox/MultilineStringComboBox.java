/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.MultilineStringComboBox:
 * only the members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A combo box for text that may span several lines: the field shows the text, the popup edits it
 * in a text area.
 */
public class MultilineStringComboBox extends AbstractComboBox {

    public MultilineStringComboBox() {
        setType(String.class);
        initComponent();
    }

    @Override
    public PopupPanel createPopupComponent() {
        JTextArea textArea = new JTextArea(6, 30);
        PopupPanel panel = new PopupPanel(new BorderLayout()) {
            @Override
            public void setSelectedObject(Object selectedObject) {
                super.setSelectedObject(selectedObject);
                textArea.setText(selectedObject != null ? selectedObject.toString() : "");
            }

            @Override
            public Object getSelectedObject() {
                return textArea.getText();
            }
        };
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> popupConfirmed(panel.getSelectedObject()));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> popupCanceled());
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }
}
