/*
 * Lets the user redirect the launcher's stderr and stdout to files. Each stream has its own enable
 * check box, file field and overwrite/append mode group. loadSettings copies ExecutableSettings
 * into the widgets, and saveSettings copies them back with file names trimmed. The check boxes
 * send action events to the page, which reruns updateEnabledState, so a stream's field and mode
 * are editable only while that stream is redirected. validateInput rejects a shared file with
 * differing modes, and it rejects an empty name for an enabled stream.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.text.TextField;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.RedirectionMode;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class RedirectionPage extends ConfigPage {
    private static final String className = RedirectionPage.class.getName();
    /**
     * Column width given to both file fields in createFileField.
     */
    private static final int columnCount = 20;

    /**
     * There are three widgets per stream, and createRedirectRow lays out each triple as one block.
     */
    private JCheckBox stderrCheckBox;
    private JTextField stderrField;
    private EnumRadioGroup<RedirectionMode> stderrModeSelector;
    private JCheckBox stdoutCheckBox;
    private JTextField stdoutField;
    private EnumRadioGroup<RedirectionMode> stdoutModeSelector;

    public RedirectionPage(LauncherPage launcherPage) {
        super(launcherPage, className);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only the two check boxes are handled here; events from any other source go to the
        // superclass's handler.
        Object src = evt.getSource();
        if (src == stderrCheckBox || src == stdoutCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    public boolean validateInput() {
        String context = "redirection";
        // Names are compared after trimming, so " out.log" and "out.log" count as the same file.
        // Example: both boxes are on, both names are "out.log", stderr is APPEND and stdout is
        // OVERWRITE. That gives a warning, focus on stdout and false. Two blank enabled fields
        // also compare equal, so differing modes show this warning before the empty-name check is
        // reached.
        if (stderrCheckBox.isSelected() && stdoutCheckBox.isSelected() && stderrField.getText().trim().equals(stdoutField.getText().trim()) &&
            stderrModeSelector.getValue() != stdoutModeSelector.getValue()) {
            stdoutField.requestFocus();
            Dialogs.showInfo(this, Messages2.message("redirection.mode.mismatch.alert", "Different redirection modes", new Object[0]),
                             Messages2.message("redirection.mode.mismatch.message",
                                     "If stdout and stderr are redirected to the same file, the redirection mode must be the same for both files.", new Object[0]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // An unselected stream skips its check, and stdout is only checked once stderr has passed,
        // so at most one message appears per call.
        return (!stderrCheckBox.isSelected() || checkNotEmpty(context, stderrField, Messages2.message("redirection.stderr.required.message", "Please enter the redirection file name for stderr", new Object[0]))) &&
               (!stdoutCheckBox.isSelected() || checkNotEmpty(context, stdoutField, Messages2.message("redirection.stdout.required.message", "Please enter the redirection file name for stdout", new Object[0])));
    }

    @Override
    public void reload() {
        // Settings are reread into the widgets before the superclass reload runs.
        loadSettings();
        super.reload();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("redirection.title", "Configure redirection", new Object[0]);
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExecutableSettings settings = getLauncher().getExecutableSettings();
        stderrCheckBox.setSelected(settings.isRedirectStderr());
        stderrField.setText(settings.getStderrFile(false));
        stderrModeSelector.setValue(settings.getStderrMode());
        stdoutCheckBox.setSelected(settings.isRedirectStdout());
        stdoutField.setText(settings.getStdoutFile(false));
        stdoutModeSelector.setValue(settings.getStdoutMode());
        // setSelected fires no action event, so the enabled state has to be synced here after
        // loading.
        updateEnabledState();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ExecutableSettings settings = getLauncher().getExecutableSettings();
        settings.setRedirectStderr(stderrCheckBox.isSelected());
        // File names are stored trimmed, which matches the trimmed comparison in validateInput.
        settings.setStderrFile(stderrField.getText().trim());
        settings.setStderrMode(stderrModeSelector.getValue());
        settings.setRedirectStdout(stdoutCheckBox.isSelected());
        settings.setStdoutFile(stdoutField.getText().trim());
        settings.setStdoutMode(stdoutModeSelector.getValue());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        stderrCheckBox = new JCheckBox(Messages2.message("redirection.stderr.label", "Redirect stderr", new Object[0]));
        stderrField = createFileField();
        // Each stream gets its own radio group holding every RedirectionMode constant, so the two
        // modes can differ.
        stderrModeSelector = new EnumRadioGroup<RedirectionMode>(RedirectionMode.values());
        stdoutCheckBox = new JCheckBox(Messages2.message("redirection.stdout.label", "Redirect stdout", new Object[0]));
        stdoutField = createFileField();
        stdoutModeSelector = new EnumRadioGroup<RedirectionMode>(RedirectionMode.values());
    }

    private @NotNull TextField createFileField() {
        TextField field = new TextField(columnCount);
        // These client property flags offer installer and launcher runtime variables and
        // environment variables in the field, and turn i18n variables off.
        field.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        field.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        field.putClientProperty("showI18nVariables", Boolean.FALSE);
        field.putClientProperty("environmentVariables", Boolean.TRUE);
        BorderUtil.applyFieldStyle(field);
        return field;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Only the check boxes are listened to; text and mode changes are picked up when
        // saveSettings reads the widgets.
        stderrCheckBox.addActionListener(this);
        stdoutCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // The row constraints put a paragraph gap after the description and an unrelated gap
        // between the stderr and stdout blocks.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[]unrel[]"));
        panel.add(new DescriptionLabel(Messages2.text("redirection.description",
                                            "The output and error stream of your application can optionally be redirected to separate files or to the same file.")), "growx");
        panel.add(createRedirectRow(stderrCheckBox, stderrField, stderrModeSelector), "growx");
        panel.add(createRedirectRow(stdoutCheckBox, stdoutField, stdoutModeSelector), "growx");
        return panel;
    }

    protected void updateEnabledState() {
        boolean errorSelected = stderrCheckBox.isSelected();
        // Each stream is enabled from its own check box, independent of the other.
        stderrField.setEnabled(errorSelected);
        stderrModeSelector.setEnabled(errorSelected);

        boolean outSelected = stdoutCheckBox.isSelected();
        stdoutField.setEnabled(outSelected);
        stdoutModeSelector.setEnabled(outSelected);
    }

    /**
     * Builds one stream's block: the check box spans the top, the "to file" field with its help
     * text is indented under it, and the two mode buttons sit on a new line.
     */
    private JPanel createRedirectRow(JCheckBox checkBox, JTextField field, EnumRadioGroup<RedirectionMode> modeSelector) {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][]"));
        panel.add(checkBox, "spanx");
        // indentGap from ConfigPage indents the field under its check box.
        panel.add(BorderUtil.pair(new JLabel(Messages2.message("redirection.to.file.label", "to file", new Object[0])), field), "gapleft " + indentGap);
        LayoutHelper.addWithDescriptionOnly(decorate(field), panel, Messages2.html("redirection.file.description",
                                                                   "The file name is interpreted <b>relative to the executable</b>." +
                                                                   "<p>Enter <tt>/dev/null</tt> if you want to suppress output completely.</p>" +
                                                                   "<p>Note that redirection files are <b>created lazily</b>. This means that if nothing is written to the " +
                                                                   "redirected stream, the file will not be created or overwritten.</p>" +
                                                                   "<p>If you want to write to a directory below the user home directory, you can start the path with ~.</p>"));

        // "newline, skip, split, spanx" starts a new row, skips the label column so the buttons
        // align with the field, and splits the cell so APPEND follows OVERWRITE in the same cell.
        panel.add(modeSelector.getComponent(RedirectionMode.OVERWRITE), "newline, skip, split, spanx");
        panel.add(modeSelector.getComponent(RedirectionMode.APPEND));
        return panel;
    }
}
