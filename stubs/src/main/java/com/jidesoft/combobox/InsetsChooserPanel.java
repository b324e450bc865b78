/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.InsetsChooserPanel: only
 * the members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Popup panel choosing {@link Insets} with a spinner for each side (top, left, bottom, right) and
 * OK/Cancel buttons running the given actions.
 */
public class InsetsChooserPanel extends PopupPanel {
    private static final String[] SIDES = {"Top", "Left", "Bottom", "Right"};

    private final Action okAction;
    private final Action cancelAction;
    private JSpinner[] sideSpinners;

    public InsetsChooserPanel(Action okAction, Action cancelAction) {
        super(new BorderLayout());
        this.okAction = okAction;
        this.cancelAction = cancelAction;
        initComponents();
    }

    /**
     * Builds the spinners and buttons.
     */
    protected void initComponents() {
        JPanel spinnerPanel = new JPanel(new GridLayout(SIDES.length, 2, 4, 2));
        sideSpinners = new JSpinner[SIDES.length];
        for (int i = 0; i < SIDES.length; i++) {
            sideSpinners[i] = createSpinner(createSpinnerModel());
            spinnerPanel.add(new JLabel(SIDES[i] + ":"));
            spinnerPanel.add(sideSpinners[i]);
        }
        add(spinnerPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (okAction != null) {
            buttons.add(new JButton(okAction));
        }
        if (cancelAction != null) {
            buttons.add(new JButton(cancelAction));
        }
        add(buttons, BorderLayout.SOUTH);
    }

    protected SpinnerModel createSpinnerModel() {
        return new SpinnerNumberModel(0, -10000, 10000, 1);
    }

    protected JSpinner createSpinner(SpinnerModel model) {
        return new JSpinner(model);
    }

    /**
     * Runs before the chosen insets are read from the spinners.
     */
    protected void prepareSelectedObject() {
    }

    @Override
    public void setSelectedObject(Object o) {
        super.setSelectedObject(o);
        Insets insets = o instanceof Insets ? (Insets) o : new Insets(0, 0, 0, 0);
        int[] values = {insets.top, insets.left, insets.bottom, insets.right};
        for (int i = 0; i < sideSpinners.length; i++) {
            sideSpinners[i].setValue(values[i]);
        }
    }

    @Override
    public Object getSelectedObject() {
        prepareSelectedObject();
        int[] values = new int[sideSpinners.length];
        for (int i = 0; i < sideSpinners.length; i++) {
            values[i] = ((Number) sideSpinners[i].getValue()).intValue();
        }
        return new Insets(values[0], values[1], values[2], values[3]);
    }
}
