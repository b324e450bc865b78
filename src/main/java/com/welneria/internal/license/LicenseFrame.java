package com.welneria.internal.license;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.OwnedDialog;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Modal window without an owner that asks for the licence at startup, before any other window is
 * open. It closes only after a licence was accepted or the user cancelled; the entry panel may
 * refuse to cancel (see LicenseEntryPanel.cancel).
 */
public abstract class LicenseFrame extends OwnedDialog {
    private final LicenseEntryPanel entryPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private boolean canceled = true;

    protected LicenseFrame() {
        super(null);
        setModal(true);
        entryPanel = createEntryPanel();
        okButton = new JButton(SwingMessages.getMessageRef("ok.action"));
        okButton.setName("ok");
        cancelButton = new JButton(SwingMessages.getMessageRef("cancel.action"));
        cancelButton.setName("cancel");

        JPanel panel = new JPanel(new MigLayout("wrap", "[grow]", "[grow]para[]"));
        panel.setBorder(BorderUtil.createEmptyBorder(5, 5, 5, 5));
        panel.add(entryPanel, "grow");
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[nogrid]"));
        buttonPanel.add(okButton, "tag ok");
        buttonPanel.add(cancelButton, "tag cancel");
        panel.add(buttonPanel, "growx");
        fillContentPane(panel);
        setTitle(getFrameTitle());
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        okButton.addActionListener(e -> onOk());
        cancelButton.addActionListener(e -> onCancel());
        addWindowListener(new WindowAdapter() {
            private boolean activated;

            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                if (!activated) {
                    activated = true;
                    entryPanel.adjustFocus();
                }
            }
        });
        pack();
        // Never larger than the screen, so OK and Cancel stay on it.
        Rectangle screen = getGraphicsConfiguration().getBounds();
        setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
        setLocationRelativeTo(null);
    }

    protected abstract String getFrameTitle();

    protected abstract LicenseEntryPanel createEntryPanel();

    public LicenseEntryPanel getEntryPanel() {
        return entryPanel;
    }

    /**
     * True unless the frame was closed with an accepted licence.
     */
    public boolean isCanceled() {
        return canceled;
    }

    private void onOk() {
        if (entryPanel.validateAndSave()) {
            canceled = false;
            setVisible(false);
            entryPanel.getLicenseInfo().fireChanged();
        }
    }

    private void onCancel() {
        if (entryPanel.cancel()) {
            canceled = true;
            setVisible(false);
        }
    }
}
