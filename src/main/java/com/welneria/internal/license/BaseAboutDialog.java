/*
 * Builds an about window as a two-column MigLayout grid: the icon sits on the left across four
 * rows, and the version text, the web-site link, the support link and the product's licence panel
 * stack on the right. Subclasses supply the icon, version text, URLs and licence panel through the
 * abstract hooks. The OK button is relabelled Close and the cancel button is hidden, so one button
 * remains. A link whose URL is null is shown as a plain label.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.LinkLabel;
import com.install4j.api.Util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * About dialog of an application: icon, version, links to the web site and to support, and the
 * licence panel. It has only a Close button.
 */
public abstract class BaseAboutDialog extends BaseDialog {

    protected BaseAboutDialog(AppWindows owner) {
        super(owner);
        initDialog();
        // pack sizes the window to the preferred size of its content, and only then does centring
        // on the owner use the final size.
        pack();
        setLocationRelativeTo(owner);
    }

    protected abstract URL getWebsiteUrl();

    protected abstract URL getSupportUrl();

    protected abstract Icon getAboutIcon();

    protected abstract String getVersionText();

    @NotNull
    protected abstract AbstractLicensePanel createPanel();

    @Override
    protected void setupControls() {
        super.setupControls();
        getOkButton().setText(LicenseMessages.message("close.action", "Close"));
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[]para[grow]"));
        // The right column holds four components (version, web site, support, licence panel), so
        // spanning four rows keeps the icon beside all of them.
        panel.add(new JLabel(getAboutIcon()), "spany 4, top");
        panel.add(new JLabel(getVersionText()));
        panel.add(createLink(LicenseMessages.message("about.website.label", "Web site"), getWebsiteUrl()));
        // Ending this row with a paragraph gap sets the links apart from the licence panel in the
        // last row.
        panel.add(createLink(LicenseMessages.message("about.support.label", "Support"), getSupportUrl()), "wrap para");
        panel.add(createPanel(), "growx");
        return panel;
    }

    @Override
    protected JButton createCancelButton() {
        JButton button = super.createCancelButton();
        // The button is still created by the superclass but is not shown, which leaves Close as
        // the only choice.
        button.setVisible(false);
        return button;
    }

    private static JComponent createLink(String text, URL url) {
        LinkLabel label = new LinkLabel(text);
        // With a null URL the label gets no tooltip, hand cursor or click handler, so clicking it
        // does nothing.
        if (url != null) {
            label.setToolTipText(url.toExternalForm());
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The install4j helper is asked to show the URL given when the link was built.
                    Util.showUrl(url);
                }
            });
        }
        return label;
    }
}
