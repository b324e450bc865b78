/*
 * Asks for the number of days of a remote checkout with a spinner, under a note that the licence
 * is taken from other users meanwhile. setupControls creates the spinner, and createCenterPanel
 * then places it. After the dialog closes, getSelectedDays reads the spinner's current value.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.BaseDialog;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the number of days of a remote checkout. The server limits the days (one by default).
 */
public class RemoteCheckoutDialog extends BaseDialog {
    private JSpinner daysSpinner;

    public RemoteCheckoutDialog(Window owner) {
        super(owner);
        initDialog();
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    protected String getTitleText() {
        return LicenseMessages.message("remote.checkout.title", "Checkout For Remote Work");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The initial value is 1, the range is 1 to 365 and the step is 1, so the chosen days stay
        // within 1 to 365.
        daysSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 365, 1));
        daysSpinner.setName("days");
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][]"));
        panel.add(new JLabel(LicenseMessages.message("remote.checkout.days.label", "Number of days:")));
        // The trailing '!' fixes the spinner width at 60 pixels.
        panel.add(daysSpinner, "w 60!");
        panel.add(new JLabel(LicenseMessages.message("remote.checkout.days.description",
                "The license will not be available for other users during that time.")), "spanx");
        return panel;
    }

    /**
     * The days chosen; meaningful only when the dialog was not cancelled.
     */
    public int getSelectedDays() {
        // The number model holds Number values, so the value goes through Number rather than being
        // cast straight to Integer.
        return ((Number)daysSpinner.getValue()).intValue();
    }
}
