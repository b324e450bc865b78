/*
 * Shows a dialog telling the user that the evaluation key could not be obtained automatically.
 * When an exception is given, its message comes first. The key text is shown as a link, and a
 * button copies it to the clipboard. The static showDialog is the only entry point: it builds the
 * dialog, shows it and disposes it once setVisible returns. The BaseDialog hooks split the work:
 * createCenterPanel lays out the text, setupControls hides Cancel and creates the copy button,
 * setupEventHandlers wires that button, and addAdditionalButtons places it in the button row.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.LinkLabel;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EvaluationKeyDialog extends BaseDialog {
    private Exception error;
    private String key;
    private JButton copyButton;
    private LinkLabel keyField;

    private static final AppIcon INFO_ICON = AppIcons.getIcon("info_large.svg");

    public static void showDialog(Window owner, String key, Exception ex) {
        EvaluationKeyDialog dlg = new EvaluationKeyDialog(owner, key, ex);
        dlg.setVisible(true);
        dlg.dispose();
    }

    private EvaluationKeyDialog(Window owner, String key, Exception ex) {
        super(owner);
        // createCenterPanel reads both error and key, so they are stored before initDialog() is
        // called.
        this.error = ex;
        this.key = key;
        initDialog();
    }

    @Override
    protected String getTitleText() {
        return LicenseMessages.message("evaluation.key.title", "Evaluation Key");
    }

    @Override
    protected JComponent createCenterPanel() {
        // There are two columns: the icon sits alone in the first and spans all rows, and every
        // later component uses skip so it lands in the growing second column.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[]para[grow]"));

        StringBuilder builder = new StringBuilder();
        if (error != null) {
            builder.append("<b>");
            builder.append(LicenseMessages.message("error.occurred", "An error has occurred:"));
            builder.append("&nbsp;&nbsp;</b>");
            // String.valueOf turns a null exception message into the text null, and escaping keeps
            // any markup in the message from being rendered by the HTML label.
            builder.append(com.welneria.internal.html.HtmlUtil.escape(String.valueOf(error.getMessage())));
            builder.append("<br/><br/>");
        }
        builder.append(LicenseMessages.message("auto.eval.visit.web.site", "The automatic evaluation key could not be acquired. Please visit the web page"));

        JLabel icon = new JLabel(INFO_ICON);
        contentPanel.add(icon, "aligny top, spany");
        contentPanel.add(new HtmlLabel(builder.toString()), "gaptop unrel, growx, wrap para");

        keyField = new LinkLabel(key);
        contentPanel.add(keyField, "skip, alignx 50%, wrap para");

        contentPanel.add(new HtmlLabel(LicenseMessages.message("eval.key.email", "An evaluation key will then be sent by email, and you can paste it to the license dialog.")), "skip, growx");

        return contentPanel;
    }

    @Override
    protected int getFrameWidth() {
        return 450;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        getCancelButton().setVisible(false);
        copyButton = new JButton(SwingMessages.getMessageRef("copy.url.to.clipboard.action"));
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // This needs copyButton, which is created in setupControls; if this hook ran first it
        // would fail with a NullPointerException.
        copyButton.addActionListener(e -> {
            keyField.copyToClipboard();
        });
    }

    @Override
    protected void addAdditionalButtons(JPanel buttonPanel) {
        super.addAdditionalButtons(buttonPanel);
        buttonPanel.add(copyButton, "tag ok, sgy buttons");
    }
}
