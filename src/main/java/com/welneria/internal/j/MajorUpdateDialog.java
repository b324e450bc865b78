/*
 * Shows a dialog announcing a major version, with three icon-and-HTML notices and a checkbox to
 * mute it. createCenterPanel lays out the notices in a two-column MigLayout panel and builds every
 * link from the application's upgrade URL plus a target parameter. The checkbox is created in
 * setupControls and placed in the button row by addAdditionalButtons. Callers read isMuted after
 * the dialog is shown to decide whether to stop announcing this major version.
 */
package com.welneria.internal.j;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class MajorUpdateDialog extends BaseDialog {
    /**
     * The three icons are static, so they are loaded once when the class is first used and are
     * shared by every dialog instance.
     */
    private static AppIcon largeIcon = AppIcons.loadIcon("major_available_large.svg", 48);
    private static AppIcon supportIcon = AppIcons.loadDialogIcon("major_upgrade_support.svg");
    private static AppIcon keyIcon = AppIcons.KEY;

    /**
     * Null until setupControls runs, so addAdditionalButtons and isMuted rely on setupControls
     * having run first.
     */
    private JCheckBox muteCheckBox;

    public MajorUpdateDialog(Window owner) {
        super(owner);
        initDialog();
    }

    public boolean isMuted() {
        return this.muteCheckBox.isSelected();
    }

    @Override
    protected int getFrameWidth() {
        return -1;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected @Nls String getTitleText() {
        return SwingMessages.getMessage("major.update.available.title", "New Major Version Available");
    }

    @Override
    protected JComponent createCenterPanel() {
        // With "wrap" and two column specs, each addNotice call fills one row: icon in the first
        // column, text in the growing second column.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[]para[grow]"));

        String url = buildTargetUrl("whatsNew");
        addNotice(panel, largeIcon, SwingMessages.buildHtml("major.upgrade.notice.features", "A new major version is available, please have a look at the <a href=\"{0}\">new features</a> that were added.").format(url));

        addNotice(panel, supportIcon, SwingMessages.getHtml("major.upgrade.notice.support", "To support current operating system releases and current Java versions, it is recommended to use the latest release."));

        String upgradeUrl = buildTargetUrl("upgrade");
        String orderUrl = buildTargetUrl("order");
        addNotice(panel, keyIcon, SwingMessages.buildHtml("major.upgrade.notice.key", "You can <a href=\"{0}\">upgrade your key online</a> if you are eligible for a free upgrade or <a href=\"{1}\">order an upgrade</a>.").format(upgradeUrl, orderUrl));

        return panel;
    }

    private void addNotice(JPanel panel, Icon icon, @NonLocalized String noticeHtml) {
        // Both cells of a row get the same vertical gaps so the icon and its text line up at the
        // top of each notice.
        final String noticeConstraints = "gaptop unrel, gapbottom para";
        panel.add(new JLabel(icon), "aligny top, " + noticeConstraints);
        // A fixed width of 350 keeps the HTML text wrapping instead of widening the dialog.
        panel.add(new HtmlLabel(noticeHtml), "grow, " + noticeConstraints + ", w 350");
    }

    private String buildTargetUrl(@NonLocalized String callToActionType) {
        // The target is joined with an ampersand, so the base URL is expected to carry a query
        // already; target "order" yields the base URL followed by "&target=order".
        return InstallerApplication2.getInstance().getUpgradeUrl() + "&target=" + callToActionType;
    }


    @Override
    protected void addAdditionalButtons(JPanel buttonPanel) {
        super.addAdditionalButtons(buttonPanel);
        // "tag left" places the checkbox at the left of the button row, apart from the dialog's
        // own buttons.
        buttonPanel.add(this.muteCheckBox, "tag left");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        this.muteCheckBox = new JCheckBox(SwingMessages.getMessage("major.update.mute.message.label", "Do not show again for this major version"));
    }


    @Override
    protected void setupComponent() {
        super.setupComponent();
        // Only one closing button is wanted, so the inherited cancel button is hidden.
        getCancelButton().setVisible(false);
        // Packing first lets the layout settle before getFrameBounds is applied.
        pack();
        setBounds(getFrameBounds());
    }

}
