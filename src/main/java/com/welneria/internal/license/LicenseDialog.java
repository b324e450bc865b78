/*
 * Panel holding a license key editor with OK and Cancel buttons. It is shown either in a
 * LicenseKeyWindow through showWithIcons or in a LicenseKeyFrame through showOwned; each call
 * clears the other host, and setVisible forwards to whichever host is set. OK asks the editor to
 * validate and save, then calls the subclass hook onValidated, hides the host and fires a change
 * on the editor's license info. Cancel, the close box and Escape all go through cancel, which the
 * editor can refuse. waitForClose lets another thread block until the window host is hidden.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.MigPanel;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class LicenseDialog extends MigPanel implements ActionListener {
    public LicenseDialog() {
        // The steps run in this order because buildLayout adds the editor and buttons that
        // createButtons makes, and addListeners attaches to those buttons. As a result
        // createEditor is called from this constructor, before any subclass field initializers
        // have run.
        createButtons();
        buildLayout();
        addListeners();
        setupDialog();
    }

    private LicenseEntryPanel editor;
    private LicenseKeyFrame frame;
    private LicenseKeyWindow window;
    private JButton okButton;
    private JButton cancelButton;
    private boolean cancelled;

    public LicenseEntryPanel getEditor() {
        return editor;
    }

    public void show(AppWindows owner) {
        showWithIcons(owner, null);
    }

    public void showWithIcons(AppWindows owner, List<Image> icons) {
        // Built and shown on the event dispatch thread: BorderUtil.runModal calls this on its own thread,
        // and packing there deadlocks with the HTML label updates that the event thread runs.
        BorderUtil.invoke(() -> {
            frame = null;
            applyPadding();
            window = new LicenseKeyWindow(this, owner);

            if (icons != null) {
                BorderUtil.setIconImages(icons, window);
            }

            setVisible(true);
        });
    }

    /**
     * Set to false on each show and to true when the window host is hidden; waitForClose loops on
     * it so that wakeups arriving before the close are ignored.
     */
    private boolean closed = false;

    public void waitForClose() {
        // blocks until the window has been hidden
        while (!closed) {
            try {
                synchronized (this) {
                    // Released by the notifyAll in setVisible(false); an interrupt is swallowed
                    // and the loop waits again.
                    wait();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void showOwned(Window owner) {
        window = null;
        applyPadding();
        frame = new LicenseKeyFrame(this, owner);
        setVisible(true);
    }

    private void applyPadding() {
        setBorder(BorderUtil.createEmptyBorder(5, 5, 5, 5));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            onOk();
        } else if (source == cancelButton) {
            cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public JButton getOkButton() {
        return okButton;
    }

    @Override
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            onShow();
            closed = false;
        }

        if (frame != null) {
            frame.setVisible(aFlag);
        } else if (window != null) {
            window.setVisible(aFlag);
            if (!aFlag) {
                // Only the window host branch marks the panel closed and wakes waitForClose; the
                // frame branch leaves closed unchanged.
                closed = true;
                synchronized (this) {
                    notifyAll();
                }
            }
        } else {
            // Reached when neither show method has been called yet, so there is no host to show or
            // hide.
            throw new IllegalStateException();
        }
    }

    public void cancel() {
        // The editor can veto the cancel by returning false; the host then stays open and
        // cancelled is left unchanged.
        if (editor.cancel()) {
            cancelled = true;
            setVisible(false);
        }
    }

    protected void onShow() {
    }

    protected abstract LicenseEntryPanel createEditor();

    protected abstract void onValidated();

    protected void createButtons() {
        editor = createEditor();
        okButton = new JButton(SwingMessages.getMessageRef("ok.action"));
        okButton.setName("ok");
        cancelButton = new JButton(SwingMessages.getMessageRef("cancel.action"));
        cancelButton.setName("cancel");
    }

    protected void buildLayout() {
        setLayout(new MigLayout("wrap", "[grow]", "[grow]para[]"));
        add(editor, "grow");
        add(createButtonPanel(), "growx");
    }

    protected void addListeners() {
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
    }

    protected void setupDialog() {
        KeyStrokeText.registerAction(
                1,
                cancelButton,
                this,
                this,
                KeyEvent.VK_ESCAPE,
                0);
    }

    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3", "[grow]", "[nogrid]"));
        panel.add(okButton, "tag ok");
        panel.add(cancelButton, "tag cancel");
        return panel;
    }

    private void onOk() {
        // Cleared before validating, so isCancelled reports false after any OK press, even one
        // whose validation fails.
        cancelled = false;
        if (editor.validateAndSave()) {
            onValidated();
            setVisible(false);
            // Listeners are notified only after onValidated has run and the host is hidden.
            editor.getLicenseInfo().fireChanged();
        }
    }

}
