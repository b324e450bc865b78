/*
 * Builds a status-bar message area that places the message label, a progress bar and an
 * elapsed-time label in one row, and mirrors progress onto the owning ProjectFrame's task bar
 * entry through WinTaskBar. The owner also serves as the AppWindows for the base class, and
 * license info comes from ConfigDefaults. The progress bar and time label are assigned only in
 * createComponents, so setProgressVisible, setProgress and setElapsedSeconds need it to have run
 * first.
 */
package com.install4j.build;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.StatusBar;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.license.LicenseStatusAction;
import com.install4j.config.ConfigDefaults;
import com.install4j.runtime.installer.platform.win32.WinTaskBar;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends LicenseStatusAction {
    private ProjectFrame owner;
    private JProgressBar progressBar;
    private JLabel timeLabel;

    public ProgressDialog(ProjectFrame owner) {
        this.owner = owner;
        init();
    }

    public void setProgressVisible(boolean visible) {
        // Resets progress to zero before showing or hiding, so a bar that is shown again starts
        // empty. The task bar entry switches between NORMAL and NOPROGRESS along with it.
        setProgress(0f);
        progressBar.setVisible(visible);
        final WinTaskBar taskBar = WinTaskBar.getTaskBar(owner);
        taskBar.setProgressState(visible ? WinTaskBar.ProgressState.NORMAL : WinTaskBar.ProgressState.NOPROGRESS);
    }

    public void setProgress(float progress) {
        // Expects a fraction from 0 to 1 and scales it to the bar's 0 to 1000 range, truncating;
        // for example, 0.4567 gives 456. The same value, with a maximum of 1000, goes to the task
        // bar.
        final int value = (int) (progress * 1000);
        this.progressBar.setValue(value);
        final WinTaskBar taskBar = WinTaskBar.getTaskBar(owner);
        taskBar.setProgress(value, 1000L);
    }

    @Override
    protected LicenseInfo getLicenseInfo() {
        return ConfigDefaults.getInstance().getLicense();
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        // -1 clears the time. A single space is used rather than an empty string so the label
        // keeps the height of one line of text.
        if (elapsedSeconds == -1) {
            timeLabel.setText(" ");
        } else {
            // Formats as mm:ss, with each part zero-padded to two digits. Minutes are not folded
            // into hours, so 125 gives 02:05 and 3725 gives 62:05.
            StringBuilder time = new StringBuilder();
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds - 60 * minutes;
            if (minutes < 10) time.append('0');
            time.append(minutes);
            time.append(':');
            if (seconds < 10) time.append('0');
            time.append(seconds);
            timeLabel.setText(time.toString());
        }
    }

    public ProjectFrame getProjectFrame() {
        return owner;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        progressBar = new JProgressBar(0, 1000) {
            @Override
            public void updateUI() {
                // setBorder(null) sits in updateUI because a look-and-feel change reinstalls the
                // default border. Clearing it here keeps the bar borderless after each such
                // change.
                super.updateUI();
                setBorder(null);
            }
        };
        progressBar.setVisible(false);
        progressBar.setBorderPainted(false);
        // The height is taken from a one-space JLabel so that the bar is no taller than a line of
        // status text.
        progressBar.setPreferredSize(new Dimension(progressBar.getPreferredSize().width, new JLabel(" ").getPreferredSize().height));
        timeLabel = new JLabel();
        timeLabel.setBorder(itemBorder);
    }

    @Override
    protected JComponent createMessagePanel(StatusBar.MessageLabel messageLabel) {
        // Three columns: the message label, the progress bar in the growing middle column, and the
        // time label last.
        JPanel messagePanel = new JPanel(new MigLayout("insets 0", "[][grow][]"));
        messagePanel.add(messageLabel);
        messagePanel.add(progressBar, "growx");
        messagePanel.add(timeLabel);
        messagePanel.setOpaque(false);
        return messagePanel;
    }

    @Override
    protected AppWindows getWindows() {
        return owner;
    }
}
