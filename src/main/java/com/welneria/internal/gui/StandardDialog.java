package com.welneria.internal.gui;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link BaseDialog} with an optional header text in a banner above the content. Subclasses create their
 * components in {@link #createControls()} (before the buttons are set up in {@link #setupControls()}) and
 * finish in {@link #afterInit()}.
 */
public class StandardDialog extends BaseDialog {

    public StandardDialog() {
        super();
    }

    public StandardDialog(@Nullable Window owner) {
        super(owner);
    }

    /** The text of the banner above the content, or {@code null} for no banner. */
    @Nullable
    protected String getHeaderText() {
        return null;
    }

    /** Creates the components of the dialog content. */
    protected void createControls() {
    }

    /** Called at the end of {@link #initDialog()}. */
    protected void afterInit() {
    }

    /** The width of the dialog in unscaled pixels, or -1 for the packed width. */
    protected int getPreferredWidth() {
        return -1;
    }

    /** The height of the dialog in unscaled pixels, or -1 for the packed height. */
    protected int getPreferredHeight() {
        return -1;
    }

    @Override
    protected final int getFrameWidth() {
        return getPreferredWidth();
    }

    @Override
    protected final int getFrameHeight() {
        return getPreferredHeight();
    }

    @Override
    protected void initDialog() {
        createControls();
        super.initDialog();
        afterInit();
    }

    @Override
    protected JPanel createBannerPanel() {
        String headerText = getHeaderText();
        if (headerText == null) {
            return null;
        }
        JPanel banner = new JPanel(new MigLayout("insets 10 10 10 10, fillx", "[grow]"));
        banner.setBackground(getTitleBarBackgroundColor());
        JLabel label = new JLabel(HelpLabel.toHtml(headerText));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        banner.add(label, "growx");
        return banner;
    }
}
