/*
 * Insets cell editor whose popup panel adds a choice between Default and Custom insets above the
 * spinners. The combo box factory supplies InsetsChooserPanel2. That panel turns a null value into
 * the Default choice and returns null whenever Default is selected, which insets renderers and
 * converters show as the default text. Spinner values run from 0 to 1000.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.BorderUtil;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.InsetsSpinnerCellEditor;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class WidgetStyleInsetsEditor extends InsetsSpinnerCellEditor {
    @Override
    public ExComboBox createExComboBox() {
        // Returns the combo box whose popup is the panel with the default/custom choice.
        return new InsetsChooserFactory();
    }

    private static class InsetsChooserFactory extends InsetsSpinnerCellEditor.SpinnerInsetsComboBox {
        @Override
        protected PopupPanel createInsetsChooserPanel(Action okAction, Action cancelAction) {
            return new InsetsChooserPanel2(okAction, cancelAction);
        }
    }

    /**
     * Insets chooser panel with a choice between default and custom insets.
     */
    protected static class InsetsChooserPanel2 extends InsetsSpinnerCellEditor.SpinnerInsetsChooserPanel {
        private EnumRadioGroup<InsetsMode> styleChooser;

        public InsetsChooserPanel2(Action okAction, Action cancelAction) {
            super(okAction, cancelAction);
        }

        @Override
        protected void initComponents() {
            // createSpinner reads styleChooser, so it has to exist before any spinner is built;
            // creating it first covers spinners built by the base initComponents.
            styleChooser = new EnumRadioGroup<>(InsetsMode.values());
            super.initComponents();
            JPanel panel = new JPanel(new MigLayout());
            styleChooser.addTo(panel);
            // Puts the radio group above the spinners.
            add(panel, BorderLayout.BEFORE_FIRST_LINE);
        }

        @Override
        protected JSpinner createSpinner(SpinnerModel spinnerModel) {
            // Each spinner is passed to BorderUtil.bindEnabled together with the Custom radio
            // button.
            return BorderUtil.bindEnabled(super.createSpinner(spinnerModel),
                    styleChooser.getButton(InsetsMode.CUSTOM)
            );
        }

        @Override
        protected void prepareSelectedObject() {
            super.prepareSelectedObject();
        }

        protected SpinnerModel createSpinnerModel() {
            // Whole numbers from 0 to 1000 in steps of 1, starting at 0.
            return new SpinnerNumberModel(0, 0, 1000, 1);
        }

        @Override
        public void setSelectedObject(Object o) {
            super.setSelectedObject(o);
            // A null value selects Default and any insets select Custom; the base panel receives
            // the value unchanged, including null.
            styleChooser.setSelected(o != null ? InsetsMode.CUSTOM : InsetsMode.DEFAULT);
        }

        @Override
        public Object getSelectedObject() {
            // Default wins over any values left in the spinners, which are ignored.
            if (styleChooser.isSelected(InsetsMode.DEFAULT)) {
                return null;
            }
            return super.getSelectedObject();
        }
    }

    private enum InsetsMode {
        /**
         * Reuses the message key of DefaultInsetsConverter.DEFAULT_TEXT, so the radio button and
         * the rendered cell show the same word.
         */
        DEFAULT(Messages2.messageRef("widgetStyleInsets.default.text")),
        CUSTOM(Messages2.message("widgetStyleInsets.custom.text", "Custom"));

        private final String label;

        InsetsMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // The label is used wherever the constant is turned into text.
            return label;
        }
    }
}
