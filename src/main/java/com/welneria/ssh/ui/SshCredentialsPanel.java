package com.welneria.ssh.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.NumberTextField;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.gui.selector.form.ValidatingPanel;
import com.welneria.internal.util.Modifiable;
import com.welneria.ssh.config.AuthType;
import com.welneria.ssh.config.HostEntry;
import com.welneria.ssh.config.SshConfig;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that allows the user to enter ssh credentials, consisting of port, host, user name and authentication method.
 */
public class SshCredentialsPanel extends ValidatingPanel {

    public static final String USER_NAME_FIELD_NAME = "sshUser";
    public static final String HOST_FIELD_NAME = "sshHost";
    public static final String KEY_FILE_FIELD_NAME = "keyFile";
    public static final String PORT_FIELD_NAME = "sshPort";

    /**
     * Shared by all instances. It holds the folder of the last chosen key file, so the next
     * chooser in any panel opens there.
     */
    private static File lastDirectory = null;

    /**
     * May be null, in which case changes are not reported.
     */
    private Modifiable changeListener;

    private JTextField userField;
    private JTextField hostField;
    private NumberTextField portField;
    private JButton resetPortButton;
    private EnumRadioGroup<AuthType> authTypeCombo;
    private JTextField keyFileField;
    private JButton browseKeyButton;

    /**
     * True while loadFields writes the fields, so those programmatic changes are not reported as
     * user edits.
     */
    private boolean updating;

    /**
     * Create the ssh credentials panel.
     */
    public SshCredentialsPanel() {
        this(null, null);
    }

    /**
     * Create the ssh credentials panel.
     * @param parent optional parent panel
     * @param changeListener notified when any text field changes
     */
    public SshCredentialsPanel(ValidatingPanel parent, Modifiable changeListener) {
        super(parent);
        this.changeListener = changeListener;

        // Components must exist before layout and listener registration use them.
        createComponents();
        layoutComponents();
        registerListeners();
    }

    /**
     * Create the components: text fields and combo box.
     */
    private void createComponents() {
        userField = new TextField();
        userField.setName(USER_NAME_FIELD_NAME);

        hostField = new TextField();
        hostField.setName(HOST_FIELD_NAME);

        portField = new NumberTextField(6);
        portField.setName(PORT_FIELD_NAME);
        resetPortButton = SshFieldValidator.createResetButton(portField, SshConfig.DEFAULT_PORT);

        authTypeCombo = new EnumRadioGroup<>(AuthType.values());

        keyFileField = new TextField();
        keyFileField.setName(KEY_FILE_FIELD_NAME);
        browseKeyButton = FileChooserDialogs.createBrowseButton();
    }

    /**
     * Layout the components.
     */
    private void layoutComponents() {
        register(this);

        setLayout(new MigLayout("insets 0, wrap, hidemode 0", "[][grow]"));
        add(register(new JLabel(SshMessages.message("user.name.label", "User name:"))));
        add(register(userField), "growx");

        add(register(new JLabel(SshMessages.message("host.label", "Host:"))));
        add(register(hostField), "growx");

        add(register(new JLabel(SshMessages.message("ssh.port.label", "SSH port:"))));
        add(register(portField), "split");
        add(register(resetPortButton), "wrap");

        add(register(new JLabel(SshMessages.message("authentication.label", "Authentication:"))));
        add(register(register(authTypeCombo.getButton(AuthType.PASSWORD))));
        add(register(register(authTypeCombo.getButton(AuthType.PRIVATE_KEY))), "skip, split");
        // The key file field is enabled only while the private key option is selected. The browse
        // button follows the enabled state of the key file field.
        add(register(BorderUtil.enableWith(keyFileField, authTypeCombo.getToggle(AuthType.PRIVATE_KEY))), "growx, gapright 0");
        add(register((JButton) BorderUtil.enableWith((Component) browseKeyButton, (JComponent) keyFileField)));
    }

    /**
     * Register the listener for all components.
     */
    private void registerListeners() {
        watchField(hostField);
        watchField(portField);
        authTypeCombo.addActionListener((ActionListener) e -> notifyChanged());
        watchField(userField);
        watchField(keyFileField);
        browseKeyButton.addActionListener(e -> browseKeyFile());
    }

    /**
     * Open a file chooser to let the user select the private key file.
     */
    private void browseKeyFile() {
        // The first browse starts in ~/.ssh, or in the home directory if ~/.ssh does not exist.
        if (lastDirectory == null) {
            lastDirectory = new File(System.getProperty("user.home"), ".ssh");
            if (!lastDirectory.exists()) {
                lastDirectory = lastDirectory.getParentFile();
            }
        }
        FileChooser chooser = FileChooser.create().parent(this).
                currentDirectory(lastDirectory).
                title(SshMessages.message("locate.private.key.file.title", "Locate Private Key File"));
        if (chooser.select()) {
            File file = chooser.getSelectedFile();
            // Remember the folder of the chosen file for the next browse.
            lastDirectory = file.getParentFile();
            keyFileField.setText(file.toString());
        }
    }

    /**
     * Watch the field for changes and notify the {@link #changeListener}.
     */
    private void watchField(JTextField field) {
        // Inserts, removals and attribute changes all count as a modification.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                notifyChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                notifyChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                notifyChanged();
            }
        });
    }

    /**
     * Notify if something has changed.
     */
    private void notifyChanged() {
        if (!updating && changeListener != null) {
            changeListener.modified();
        }
    }

    /**
     * Load the user interface fields from the host.
     * @param host used to populate the fields
     */
    public void loadFields(HostEntry host) {
        updating = true;
        // The finally block resets the flag even if reading the host throws, so later edits are
        // still reported.
        try {
            hostField.setText(host.getHostName());
            portField.setText(String.valueOf(host.getPort()));
            authTypeCombo.setSelectedValue(host.getAuthentication());
            userField.setText(host.getUserName());
            keyFileField.setText(host.getKeyFile());
        } finally {
            updating = false;
        }
    }

    /**
     * Save the user interface fields in the host.
     * @param host updated from the fields
     */
    public void saveFields(HostEntry host) {
        // Host, user and key file are stored trimmed.
        host.setHostName(hostField.getText().trim());
        String port = portField.getText();
        // An empty port field keeps the port already stored in the host. Other text that does not
        // parse counts as out of range, so validate() rejects it.
        if (!port.isEmpty()) {
            try {
                host.setPort(Integer.parseInt(port));
            } catch (NumberFormatException e) {
                host.setPort(Integer.MAX_VALUE);
            }
        }
        host.setAuthentication(authTypeCombo.getSelectedValue());
        host.setUserName(userField.getText().trim());
        host.setKeyFile(keyFileField.getText().trim());
    }

    /**
     * Request the focus for the named field.
     * @param name the name of the field
     */
    public void focusField(String name) {
        JComponent field = findField(name);
        if (field != null) {
            field.requestFocus();
        }
    }

    private JComponent findField(String name) {
        // These keys are logical names, not the component names set in createComponents. An
        // unknown name yields null, and focusField then does nothing.
        return switch (name) {
            case "hostName" -> hostField;
            case "port" -> portField;
            case "userName" -> userField;
            case "keyFile" -> keyFileField;
            default -> null;
        };
    }
}
