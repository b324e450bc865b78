/*
 * Wizard page that collects the OpenSSH host alias, an optional user, an optional port and free
 * command-line options into the SshSettings returned by config.getOpenSsh(). initComponents
 * creates the widgets, buildPanel places them, loadSettings and saveSettings copy values between
 * widgets and settings, and validateInput checks them. The Choose button loads the OpenSSH config
 * files and, after a confirmed choice in SshConfigDialog, writes the picked host into the host
 * field. When the wizard's options panel is embedded, it is laid out, loaded, saved and validated
 * together with this page.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.InvalidDataHandler;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.NumberTextField;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.text.TextField;
import com.welneria.ssh.config.SshConfigMessages;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.config.SshSettings;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard page to configure the OpenSSH host.
 */
public class SshHostPage extends SshPageBase {

    /**
     * HOST_FIELD_NAME and SSH_USER_NAME carry the same strings as SshCredentialsPanel's host and
     * user field names.
     */
    public static final String HOST_FIELD_NAME = "sshHost";
    public static final String CHOOSE_BUTTON_NAME = "chooseButton";
    public static final String SSH_USER_CHECKBOX_NAME = "sshUserCheckbox";
    public static final String SSH_USER_NAME = "sshUser";
    public static final String SSH_PORT_CHECKBOX_NAME = "sshPortCheckbox";
    public static final String SSH_PORT_NAME = "sshPort";
    public static final String SSH_OPTIONS_NAME = "sshOptions";

    /**
     * The fully qualified class name serves as the page id handed to the base class.
     */
    private static final String PAGE_ID = SshHostPage.class.getName();

    private JTextField hostField;
    private JButton chooseButton;
    private JCheckBox userCheckBox;
    private JTextField userField;
    private JCheckBox portCheckBox;
    private NumberTextField portField;
    private JButton portResetButton;
    private JTextField optionsField;
    private ExtraPanel sshOptionsPage;
    /**
     * Created on the first Choose click and reused after that, so the config file list shown in
     * its info text is the one from that first creation.
     */
    private SshConfigDialog configDialog;

    /**
     * Constructs a host page.
     * @param wizard the wizard to which the page belongs.
     */
    public SshHostPage(TunnelWizard wizard) {
        super(wizard, PAGE_ID);
        initPage();
    }

    @Override
    protected String getTitle() {
        return SshMessages.message("configure.openssh.host.label", "Configure the OpenSSH host");
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        hostField = new TextField();
        hostField.setName(HOST_FIELD_NAME);

        chooseButton = new JButton(SwingMessages.getMessageRef("choose.action"));
        chooseButton.setName(CHOOSE_BUTTON_NAME);
        chooseButton.addActionListener(e -> browseSshConfig());

        userCheckBox = new JCheckBox(SshMessages.messageRef("user.name.label"));
        userCheckBox.setName(SSH_USER_CHECKBOX_NAME);
        userField = BorderUtil.enableWhenSelected(new TextField(), userCheckBox);
        userField.setName(SSH_USER_NAME);

        portCheckBox = new JCheckBox(SshMessages.messageRef("ssh.port.label"));
        portCheckBox.setName(SSH_PORT_CHECKBOX_NAME);
        portField = BorderUtil.enableWhenSelected(new NumberTextField(6), portCheckBox);
        portField.setName(SSH_PORT_NAME);
        portResetButton = BorderUtil.enableWhenSelected(SshFieldValidator.createResetButton(portField, SshConfig.DEFAULT_PORT), portCheckBox);

        optionsField = new TextField();
        optionsField.setName(SSH_OPTIONS_NAME);

        // Taken from the wizard for every page, but only added, loaded, saved and validated when
        // isOptionsEmbedded() is true.
        sshOptionsPage = getWizard().getEmbeddedOptionsPanel();
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new HtmlLabel(getWizard().getHeaderHtml() + SshMessages.html("openssh.header",
                """
                <p>
                Your OpenSSH installation and config file will be used to make the connection, so the user and port settings
                are optional and will be taken from the config file if available.
                </p>""")), "spanx, growx, wrap para");

        panel.add(new JLabel(SshMessages.messageRef("host.label")));
        panel.add(hostField, "growx, split");
        LayoutHelper.addWithInfo(chooseButton, panel,
                SshMessages.buildHtml("ssh.choose.info",
                        """
                        Enter the host name as you would on the command line when using the OpenSSH executables. The host name can also be an
                        alias as defined in your OpenSSH config file.
                        <p>
                        With the "{0,comment:name of the Edit button}" button, you can select one of the concrete hosts that are configured
                        in the OpenSSH config file.
                        </p>""")
                        .format(chooseButton.getText()));

        panel.add(userCheckBox, "newline");
        panel.add(userField, "growx");
        panel.add(portCheckBox);
        panel.add(portField, "split");
        panel.add(portResetButton, "wrap");

        panel.add(new JLabel(SshMessages.message("openssh.options.label", "SSH options:")), "newline");
        LayoutHelper.addWithInfoConstrained(optionsField, "growx", panel,
                SshMessages.html("openssh.options.info",
                        """
                        This text field takes arbitrary additional arguments to the OpenSSH executable that you would specify on the command
                        line.
                        <p>This is especially useful when you are following instructions given by a tutorial, for example on how to tunnel an SSH
                        connection through AWS session manager.
                        </p>
                        """));

        if (isOptionsEmbedded()) {
            panel.add(sshOptionsPage, "newline para, growx, spanx");
        }

        return panel;
    }

    @Override
    protected void loadSettings(SshConfig config) {
        SshSettings settings = config.getOpenSsh();
        hostField.setText(settings.getHost());
        userCheckBox.setSelected(settings.isUserEnabled());
        userField.setText(settings.getUser());
        portCheckBox.setSelected(settings.isPortEnabled());
        // The stored port is shown even when the port checkbox is cleared, so re-enabling the
        // checkbox reveals the previous value.
        portField.setText(String.valueOf(settings.getPort()));
        optionsField.setText(settings.getOptions());

        // populate the options settings
        if (isOptionsEmbedded()) {
            sshOptionsPage.loadSettings(config);
        }
    }

    @Override
    protected void saveSettings(SshConfig config) {
        SshSettings settings = config.getOpenSsh();
        // Host and user are stored untrimmed; validateInput only rejects them when they are blank.
        settings.setHost(hostField.getText());
        settings.setUserEnabled(userCheckBox.isSelected());
        settings.setUser(userField.getText());
        settings.setPortEnabled(portCheckBox.isSelected());
        String port = portField.getText();
        // An empty port field keeps the port already in the settings. Non-empty text is parsed
        // with Integer.parseInt; validateInput rejects non-numeric text even when the port
        // checkbox is cleared.
        if (!port.isEmpty()) {
            settings.setPort(Integer.parseInt(port));
        }
        settings.setOptions(optionsField.getText());
        // The connection host name is set to the loopback address on every save; the host the user
        // typed is stored only in the OpenSSH settings.
        config.setHostName("127.0.0.1");

        // save the options settings
        if (isOptionsEmbedded()) {
            sshOptionsPage.saveSettings(config);
        }
    }

    @Override
    public boolean validateInput() {
        if (hostField.getText().isBlank()) {
            reportInvalid(SshConfigMessages.messageRef("enter.host.name.alert"), hostField);
            return false;
        }

        // A user name is required only while its checkbox is selected.
        if (userCheckBox.isSelected() && userField.getText().isBlank()) {
            reportInvalid(SshConfigMessages.messageRef("enter.user.name.alert"), userField);
            return false;
        }

        String port = portField.getText();
        int portValue;
        // Empty text counts as port 0. Other text that does not parse counts as out of range.
        try {
            portValue = Integer.parseInt(port);
        } catch (NumberFormatException ignored) {
            portValue = port.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        // Worked cases: "" gives 0 and fails only with the checkbox selected; "0" with the
        // checkbox cleared passes; "70000" or "abc" (read as Integer.MAX_VALUE) fail in both
        // states; "22" passes in both.
        if ((portCheckBox.isSelected() && portValue <= 0) || portValue > 65535) {
            reportInvalid(SshConfigMessages.messageRef("enter.port.value.alert"), portField);
            return false;
        }

        // The embedded options panel reports its errors through this page as InvalidDataHandler,
        // and the base checks run only when that panel passes or is not embedded.
        return (!isOptionsEmbedded() || sshOptionsPage.validateInput((InvalidDataHandler) this)) && super.validateInput();
    }

    /**
     * Lets the user pick a host from the OpenSSH config files.
     */
    private void browseSshConfig() {
        // The config files are loaded again on every click, so edits made to them between clicks
        // are picked up; a null result leads to the warning branch below.
        OpenSshConfig sshConfig = OpenSshConfig.load();
        List<Path> configFiles = OpenSshConfig.getConfigFiles();
        if (sshConfig != null) {
            if (configDialog == null) {
                configDialog = new SshConfigDialog(AppWindows.getActiveWindow(), configFiles);
            }
            // Items are replaced from the freshly loaded config each time before the reused dialog
            // is shown.
            configDialog.setItems(sshConfig.getHostNames());
            configDialog.setVisible(true);
            // The host field is changed only on a confirmed choice; cancelling leaves it as it
            // was.
            if (!configDialog.isCanceled()) {
                String selectedHost = configDialog.getSelectedItem();
                hostField.setText(selectedHost);
            }
        } else {
            // Paths are joined one per line so the warning lists each searched location on its own
            // line.
            String configFileNames = configFiles.stream()
                    .map(Path::toString)
                    .collect(Collectors.joining("\n"));
            InstallerApplication2.getInstance().showMessage(this,
                    SshMessages.message("openssh.config.files.not.found.alert", "No OpenSSH config files found"),
                    SshMessages.message("openssh.config.files.not.found.content",
                            "No OpenSSH config files could be found on your system. They file locations that are parsed are:") + "\n\n" + configFileNames,
                    JOptionPane.WARNING_MESSAGE);
        }
    }
}
