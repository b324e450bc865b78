/*
 * Cell editor for insets whose chooser popup commits any text typed into its spinners before the
 * chosen value is read. The editor creates a custom combo box, the combo box creates a custom
 * chooser panel, and that panel records every spinner it builds. prepareSelectedObject then
 * commits those recorded spinners before the superclass reads the value.
 */
package com.install4j.beancatalog;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.InsetsChooserPanel;
import com.jidesoft.combobox.InsetsExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.InsetsCellEditor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class InsetsSpinnerCellEditor extends InsetsCellEditor {

    public ExComboBox createExComboBox() {
        return new SpinnerInsetsComboBox();
    }

    public static class SpinnerInsetsComboBox extends InsetsExComboBox {

        protected SpinnerInsetsComboBox() {
            super();
        }

        protected PopupPanel createInsetsChooserPanel(Action okAction, Action cancelAction) {
            return new SpinnerInsetsChooserPanel(okAction, cancelAction);
        }
    }

    public static class SpinnerInsetsChooserPanel extends InsetsChooserPanel {

        private List<JSpinner> spinners;

        public SpinnerInsetsChooserPanel(Action okAction, Action cancelAction) {
            super(okAction, cancelAction);
        }

        @Override
        protected void initComponents() {
            // The list is created before super.initComponents so that any spinner made during it
            // can be recorded.
            spinners = new ArrayList<>();
            super.initComponents();
        }

        @Override
        protected JSpinner createSpinner(SpinnerModel model) {
            JSpinner spinner = super.createSpinner(model);
            spinners.add(spinner);
            return spinner;
        }

        @Override
        protected void prepareSelectedObject() {
            for (JSpinner spinner : spinners) {
                try {
                    // Moves typed text into the spinner model; text that fails to parse is
                    // printed, and that spinner keeps its last valid value.
                    spinner.commitEdit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            super.prepareSelectedObject();
        }
    }

}
