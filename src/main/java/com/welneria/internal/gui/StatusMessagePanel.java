package com.welneria.internal.gui;

import com.welneria.internal.j.UpdateManager;
import com.welneria.internal.j.UpdatePhase;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

/**
 * The status bar of a main window: a message (with an optional action that runs when it is clicked) and,
 * at the right, the state of the update check. Clicking the update state runs the step of the update
 * phase (download, install, show the major upgrade notice). Subclasses call {@link #init()} in their
 * constructor and may put more components next to the message in {@link #createMessagePanel}.
 */
public abstract class StatusMessagePanel extends JPanel {
    /** The border of an item in the status bar. */
    protected Border itemBorder;

    private StatusBar.MessageLabel messageLabel;
    private JLabel updateLabel;
    private UpdatePhase updatePhase = UpdatePhase.NONE;

    protected StatusMessagePanel() {
        super(new MigLayout("insets 2 5 2 5, fillx", "[grow, fill][]"));
    }

    /** Creates the components and lays them out. */
    protected void init() {
        createComponents();
        add(createMessagePanel(messageLabel), "growx");
        add(updateLabel);
        showMessage(null, null);
    }

    protected void createComponents() {
        itemBorder = BorderUtil.createEmptyBorder(0, 5, 0, 5);
        messageLabel = new StatusBar.MessageLabel();
        messageLabel.setBorder(itemBorder);
        updateLabel = new JLabel();
        updateLabel.setBorder(itemBorder);
        updateLabel.setVisible(false);
        updateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        updateLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                UpdateManager.promptForPhase(updatePhase);
            }
        });
    }

    /** The component that shows the message label. */
    protected JComponent createMessagePanel(StatusBar.MessageLabel messageLabel) {
        return messageLabel;
    }

    /** The window of this status bar. */
    protected AppWindows getWindows() {
        return AppWindows.getMainFrame();
    }

    /**
     * Shows the message; with an action, clicking the message performs it.
     */
    public void showMessage(@Nullable String message, @Nullable Action action) {
        messageLabel.setMessage(message, action);
    }

    public void setStatusText(@Nullable String text) {
        showMessage(text, null);
    }

    /**
     * Shows the state of the update check; NONE hides it. Unless silent, the window is brought to the
     * user's attention for a state that asks for a decision.
     */
    public void setUpdatePhase(@Nullable UpdatePhase phase, boolean silent) {
        updatePhase = phase != null ? phase : UpdatePhase.NONE;
        boolean visible = updatePhase != UpdatePhase.NONE;
        updateLabel.setVisible(visible);
        updateLabel.setIcon(updatePhase.getIcon());
        updateLabel.setText(visible ? updatePhase.toString() : null);
        updateLabel.setToolTipText(visible ? updatePhase.getStatusText() : null);
        if (visible && !silent && updatePhase.isDismissable()) {
            AppWindows window = getWindows();
            if (window != null) {
                window.toFront();
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Shows the progress of the update download in percent.
     */
    public void setUpdateProgress(int percent) {
        if (updatePhase.isDownloading()) {
            updateLabel.setText(updatePhase + " (" + percent + "%)");
        }
    }
}
