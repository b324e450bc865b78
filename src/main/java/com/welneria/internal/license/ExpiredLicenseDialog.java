/*
 * Asks the user what to do after the evaluation key has expired and returns the chosen
 * ExpiryOption. showDialog builds the dialog on the event thread, shows it, and then reads the
 * selection from the radio group. createControls makes the message and the radio group, and
 * createCenterPanel lays them out with one button and one description per option, in enum order.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.ColorPalette;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.StandardDialog;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExpiredLicenseDialog extends StandardDialog {
    private HtmlLabel message;
    private EnumRadioGroup<ExpiryOption> options;

    private static final AppIcon EXPIRED_ICON = AppIcons.getScaledIcon("expired.svg", 64).withColor(ColorPalette.ALERT);

    public static ExpiryOption showDialog(java.util.List<Image> icons) {
        // Construction goes through BorderUtil.callOnEdt, so the Swing components are created on
        // the event dispatch thread whichever thread calls showDialog.
        ExpiredLicenseDialog dlg = BorderUtil.callOnEdt(() -> new ExpiredLicenseDialog(icons));
        dlg.setVisible(true);
        // The result is whatever the radio group holds once setVisible returns.
        return dlg.options.getSelected();
    }

    private ExpiredLicenseDialog(java.util.List<Image> icons) {
        initDialog();
        BorderUtil.setIconImages(icons, this);
    }

    @Override
    protected String getHeaderText() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return LicenseMessages.message("evaluation.key.expired.title", "Evaluation Key Expired");
    }

    @Override
    protected void createControls() {
        super.createControls();
        message = new HtmlLabel(LicenseMessages.html("eval.key.expired", "<b>Your evaluation key has expired.</b><p>The following options are available:</p>"));
        options = new EnumRadioGroup<>(ExpiryOption.values());
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        getCancelButton().setVisible(false);
        getOkButton().setText(SwingMessages.getMessageRef("proceed.action"));
    }

    @Override
    protected void afterInit() {
        // no additional setup
    }

    @Override
    protected JComponent createCenterPanel() {
        // The rows are one header row and then, for each option, a button row and a description
        // row; with the four ExpiryOption constants the spec is []para followed by []rel[]unrel
        // four times, which makes nine rows.
        JPanel panel = new JPanel(new MigLayout("wmax 500, wrap", "[grow]",
                "[]para" + "[]rel[]unrel".repeat(ExpiryOption.values().length)));

        JLabel icon = new JLabel(EXPIRED_ICON);
        // split puts the icon and the message in the same cell of the single column.
        panel.add(icon, "split, gapright 10");
        panel.add(message, "gaptop unrel, grow, wrap");

        for (ExpiryOption option : ExpiryOption.values()) {
            panel.add(options.getButton(option));
            HtmlLabel description = new HtmlLabel(option.getDescription());
            panel.add(description, "growx, gapleft " + Theme.getIndent());
        }

        return panel;
    }

    @Override
    protected int getPreferredWidth() {
        return -1;
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }

    public static void main(String[] args) {
        showDialog((java.util.List<Image>) null);
    }
}
