/*
 * Modal evaluation dialog with an HTML message and two buttons, one to enter a license key and one
 * to keep evaluating. The message carries a purchase link, a contact link and the remaining day
 * count. The constructor creates the components, lays them out, then wires the listeners; the last
 * two steps use the fields the first one creates. The dialog hides itself on evaluate, on a key
 * entry that was not cancelled, and on window close. Clicking a link either opens the home URL or
 * requests a new evaluation key.
 */
package com.install4j.config;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.BoxFactory;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.license.LicenseInfo;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.build.ProjectFrame;
import com.install4j.config.jre.LicenseKeyController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class LicenseNagDialog extends BaseDialog implements ActionListener {
    /**
     * All three components are created in initComponents and then used by buildLayout and
     * addListeners.
     */
    private HtmlLabel messagePane;
    private JButton enterKeyButton;
    private JButton evaluateButton;

    public LicenseNagDialog(ProjectFrame mainFrame) {
        super(mainFrame);
        // Order matters here: buildLayout and addListeners would hit null fields if initComponents
        // had not run first.
        initComponents();
        buildLayout();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == enterKeyButton) {
            final LicenseKeyController licenseKeyController = new LicenseKeyController();
            licenseKeyController.showOwned(this);
            // Once showOwned returns, the nag closes only if key entry was not cancelled.
            // Cancelling leaves the user back at this dialog.
            if (!licenseKeyController.isCancelled()) {
                setVisible(false);
            }
        } else if (source == evaluateButton) {
            // Continuing the evaluation just hides the dialog.
            setVisible(false);
        }
    }

    @Override
    protected int getFrameWidth() {
        return -1;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    private void initComponents() {
        LicenseInfo licenseInfo = ConfigDefaults.getInstance().getLicense();
        String urlString = Install4JApplication.HOME_URL.toExternalForm();
        // The day count is wrapped in bold red HTML. For example, 12 remaining days becomes
        // <b><font color="red">12</font></b> inside the message.
        String daysString = "<b><font color=\"red\">" + licenseInfo.getRemainingDays() + "</font></b>";

        // Placeholders {0}, {1} and {2} take the home URL, the sales contact and the formatted day
        // count, in that order. The URL and contact strings must match the ones the hyperlink
        // listener compares against.
        messagePane = new HtmlLabel(ConfigMessages.buildHtmlMessage("license.nag.message",
                "You may evaluate install4j for a limited period of time, after which you are required " +
                        "to purchase a license or delete install4j from your storage media.<br/>" +
                        "<br/>" +
                        "To purchase install4j, please visit<br/>" +
                        "<br/>" +
                        "<a href=\"{0,comment:application URL}\">{0}</a><br/>" +
                        "<br/>" +
                        "If you are not able to evaluate install4j during the evaluation period, please write to " +
                        "<a href=\"{1,comment:sales email address}\">{1}</a> for obtaining an evaluation " +
                        "key with a longer duration.<br/>" +
                        "<br/>" +
                        "You have {2,comment:number of remaining days} days remaining for your evaluation.").format(urlString, "sales@software-vendor.example", daysString));
        enterKeyButton = new JButton(ConfigMessages.formatMessage("license.nag.enterKey.action", "Enter Key"), AppIcons.LICENSE_KEY);
        enterKeyButton.putClientProperty("buttonSpacerWidth", 5);
        // Both buttons put their text centred below the icon.
        enterKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        evaluateButton = new JButton(ConfigMessages.formatMessage("license.nag.evaluate.action", "Evaluate"), AppIcons.EVALUATION);
        evaluateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        evaluateButton.setHorizontalTextPosition(SwingConstants.CENTER);
    }

    private void buildLayout() {
        // Being modal, it blocks input to the owning frame until hidden.
        setModal(true);
        setTitle(ConfigMessages.formatMessage("license.nag.title", "Evaluation Version"));

        JPanel borderPanel = new JPanel(new MigLayout("insets dialog", "[]"));
        JLabel heading2 = new JLabel(ConfigMessages.formatMessage("license.nag.unlicensed.header", "This copy of install4j is unlicensed"));
        Font font = heading2.getFont();
        // The heading is 1.5 times the default label size; a 12pt font becomes 18pt.
        heading2.setFont(font.deriveFont(font.getSize() * 1.5f));
        borderPanel.add(heading2, "gap");
        // One growing column. The message row grows, and a paragraph gap separates it from the
        // button row.
        JPanel panel = new JPanel(new MigLayout("insets dialog, wrap", "[grow]", "[grow]para[]"));
        // The message pane is 450 wide on Windows and macOS and 520 on other platforms.
        int messageWidth = (Util.isWindows() || Util.isMacOS())
                ? 450
                : 520;
        panel.add(messagePane, "grow, w " + messageWidth);
        panel.add(createButtonPanel(), "growx");
        setContentPane(wrapContent(borderPanel, panel));
        // pack runs first so the content has its preferred size before the bounds from
        // getFrameBounds are applied.
        pack();
        setBounds(getFrameBounds());
    }

    @Override
    @NotNull
    protected Color getTitleBarBackgroundColor() {
        return BorderUtil.getTitleBarBackground();
    }

    private JPanel wrapContent(JPanel borderPanel, JPanel panel) {
        // Three rows: the heading strip, a separator, then the growing content panel.
        JPanel result = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[][][grow]"));
        // The heading panel takes the title-bar background, so it sets off as a header strip above
        // the separator.
        borderPanel.setBackground(getTitleBarBackgroundColor());
        result.add(borderPanel, "wrap 0");
        result.add(BorderUtil.createSeparator(), "wrap");
        result.add(panel, "grow");
        return result;
    }

    private void addListeners() {
        // Closing is left to the window listener below, which hides the dialog rather than
        // disposing it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        messagePane.addHyperlinkListener(hyperlinkEvent -> {
            if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                String description = hyperlinkEvent.getDescription();
                // Links are told apart by their href, which must equal the strings formatted into
                // the message.
                if (description.equals(Install4JApplication.HOME_URL.toExternalForm())) {
                    Util.showUrl(Install4JApplication.HOME_URL);
                } else if (description.equals("sales@software-vendor.example")) {
                    // The contact link does not open a mail client; it triggers the application's
                    // evaluation key request.
                    Install4JApplication.getInstance().requestNewEvaluationKey();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    private Box createButtonPanel() {
        // Glue on both sides centres the two buttons in the row.
        return BoxFactory.createBox(new Component[] {Box.createHorizontalGlue(), enterKeyButton, evaluateButton, Box.createHorizontalGlue()}, SwingConstants.HORIZONTAL);
    }
}
