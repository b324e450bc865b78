/*
 * Collects optional overrides for the bundle: an output directory, a bundle ID and a Java version,
 * each with its own checkbox, plus a pack-JARs choice. The three getters return trimmed text only
 * while their checkbox is ticked and null otherwise. Pressing Next runs validateFields, which
 * stops at the first failing check, shows a message, focuses the offending field and keeps the
 * wizard on this page. The browse button starts at the project frame's last directory and writes
 * the chosen one back there as well as into the output field.
 */
package com.install4j.jrebundle.wizard;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.VersionField;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.jrebundle.AbstractJreBundleWizardPage;
import com.install4j.c.jrebundle.JreBundleWizard;
import com.install4j.c.e.g.media.JreBundleScreen;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BundleOptionsPage extends AbstractJreBundleWizardPage {
    private static final String className = BundleOptionsPage.class.getName();
    private JCheckBox outputDirCheckBox;
    private JTextField outputDirField;
    private JButton browseButton;
    private JCheckBox bundleIdCheckBox;
    private JTextField bundleIdField;
    private JCheckBox javaVersionCheckBox;
    private VersionField javaVersionField;
    private JCheckBox packJarsCheckBox;

    public BundleOptionsPage(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("jre.bundle.options.title", "Customize bundle creation options");
    }

    @Nullable
    public String getOutputDirectory() {
        // Null means the checkbox is unticked; otherwise surrounding blanks are dropped, so "
        // /tmp/out " yields "/tmp/out". The ID and version getters below follow the same pattern.
        return outputDirCheckBox.isSelected() ? outputDirField.getText().trim() : null;
    }

    @Nullable
    public String getBundleId() {
        return bundleIdCheckBox.isSelected() ? bundleIdField.getText().trim() : null;
    }

    @Nullable
    public String getJavaVersion() {
        return javaVersionCheckBox.isSelected() ? javaVersionField.getText().trim() : null;
    }

    /**
     * Ticked by default (see initComponents), and the value is returned whether or not the
     * checkbox is currently visible.
     */
    public boolean isPackJars() {
        return packJarsCheckBox.isSelected();
    }

    /**
     * Clears the version and ID texts only; the output directory text and all checkbox states keep
     * their values.
     */
    public void resetFields() {
        javaVersionField.setText("");
        bundleIdField.setText("");
    }

    public void focusBundleId() {
        bundleIdField.requestFocus();
    }

    @Override
    public void refresh() {
        // Visibility is re-evaluated on every refresh, so it follows the wizard's current
        // bundleExists answer.
        packJarsCheckBox.setVisible(!getWizard().bundleExists());
        super.refresh();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only Next is gated by validation; Back and any other source go straight to the base
        // handler.
        if (actionEvent.getSource() == nextButton) {
            // Only advance when all options are valid
            if (!validateFields()) {
                return;
            }
            super.actionPerformed(actionEvent);
        } else {
            super.actionPerformed(actionEvent);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        outputDirCheckBox = new JCheckBox(Messages2.message("jre.bundle.options.outputDirectory.label", "Custom output directory:"));
        outputDirField = new TextField();
        browseButton = FileChooserDialogs.createBrowseButton();
        bundleIdCheckBox = new JCheckBox(Messages2.message("jre.bundle.options.id.label", "Custom bundle ID:"));
        bundleIdField = new TextField();
        javaVersionCheckBox = new JCheckBox(Messages2.message("jre.bundle.options.version.label", "Custom Java version:"));
        javaVersionField = new VersionField(10);
        // Dots and underscores are allowed in the field, and validateJavaVersion splits on both,
        // so "11.0.2_9" is checked as 11, 0, 2 and 9.
        javaVersionField.setAllowDots(true);
        javaVersionField.setAllowUnderscores(true);
        packJarsCheckBox = new JCheckBox(Messages2.message("jre.bundle.options.packJars.label", "Pack JAR files"), true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        browseButton.addActionListener(actionEvent -> chooseOutputDirectory());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));
        jPanel.add(new DescriptionLabel(Messages2.message("jre.bundle.options.description", "Output directory and bundle file name are chosen so that the install4j IDE can suggest suitable JRE bundles in the \"{0,comment:step title}\" step of the media wizard.", JreBundleScreen.jreBundleTitle)), "spanx, growx, wrap para");
        jPanel.add(outputDirCheckBox);
        // The default output directory fills {0} and the media wizard's step title fills {1} in
        // the description. validateOutputDirectory and validateJavaVersion skip their checks
        // whenever their field is disabled, so the enabled state these fields get here decides
        // which inputs are validated.
        LayoutHelper.addWithDescription(FileChooserDialogs.createFieldWithButton(BorderUtil.bindEnabled(outputDirField, outputDirCheckBox), BorderUtil.bindEnabled(browseButton, outputDirField)), "growx", jPanel, Messages2.buildHtml("jre.bundle.options.outputDirectory.description", "By default, the JRE bundle file is saved to the <tt>{0,comment:JRE bundles directory}</tt> directory. Bundles in the default directory will be suggested by the IDE.<p>You can also save your bundle to any other directory and use the <b>Manual entry</b> option in the \"{1,comment:step title}\" step of the media wizard to select the bundle file.</p>").format(this.getDefaultOutputDirectory(), JreBundleScreen.jreBundleTitle));
        jPanel.add(bundleIdCheckBox);
        LayoutHelper.addWithDescription(BorderUtil.bindEnabled(bundleIdField, bundleIdCheckBox), "growx", jPanel, Messages2.message("jre.bundle.options.id.description", "This ID will be appended to the file name preceded by an underscore. It will be shown in the IDE and allows you to differentiate multiple bundles with the same architecture and Java version."));
        jPanel.add(javaVersionCheckBox);
        LayoutHelper.addDescribed(BorderUtil.bindEnabled(javaVersionField, javaVersionCheckBox), jPanel, Messages2.html("jre.bundle.options.version.description", "If the auto-detected full Java version is not suitable, you can change it here. For example, you can enter a Java version without the patch level, like \"11.0\".<p>This will only change the file name of the generated JRE bundle, not the contents of the bundle.</p>"));
        jPanel.add(BorderUtil.createRow((Component) new DescriptionLabel(Messages2.message("jre.bundle.options.packJars.info", "All files from the selected JRE except for a shared classes archive will be included in the JRE bundle.")), (JComponent) packJarsCheckBox), "spanx, growx, newline para, wrap para");
        LayoutHelper.addDescribed(packJarsCheckBox, jPanel, Messages2.message("jre.bundle.options.packJars.description", "When JAR files are packed, the JRE bundle is substantially smaller. On macOS, the single bundle archive only works with unpacked JAR files."));
        return jPanel;
    }

    @NotNull
    private String getDefaultOutputDirectory() {
        // The application's JRE directory, shown as an absolute path in the output directory
        // description.
        return Install4JApplication.getInstance().getJresDir().getAbsolutePath();
    }

    private boolean validateFields() {
        // Checks run in this order: output directory not empty, output directory exists, Java
        // version, then bundle ID not empty. The && short-circuits, so only the first failure
        // shows a message.
        return checkNotEmpty(className, outputDirField, Messages2.message("jre.bundle.options.outputDirectory.missing", "Please enter the output directory")) && this.validateOutputDirectory() && this.validateJavaVersion() && checkNotEmpty(className, bundleIdField, Messages2.message("jre.bundle.options.id.missing", "Please enter the custom id"));
    }

    private boolean validateJavaVersion() {
        // A disabled version field counts as valid without its text being looked at.
        if (!javaVersionField.isEnabled()) {
            return true;
        }
        if (!checkNotEmpty(className, javaVersionField, Messages2.message("jre.bundle.options.version.missing", "Please enter the Java version"))) {
            return false;
        }
        // Every part separated by '.' or '_' must be numeric
        StringTokenizer stringTokenizer = new StringTokenizer(javaVersionField.getText().trim(), "._");
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();
            try {
                Integer.parseInt(token);
            } catch (NumberFormatException numberFormatException) {
                AppUi.showMessage(this.getDialogParent(), Messages2.message("jre.bundle.options.version.invalid", "Please enter a valid version number."), null, JOptionPane.ERROR_MESSAGE);
                javaVersionField.requestFocus();
                return false;
            }
        }
        return true;
    }

    private boolean validateOutputDirectory() {
        // A disabled field is accepted without any check.
        if (!outputDirField.isEnabled()) {
            return true;
        }
        File file = new File(outputDirField.getText());
        // A path that exists but is a regular file is rejected the same way as a missing one.
        if (!file.exists() || !file.isDirectory()) {
            AppUi.showMessage(this.getDialogParent(), Messages2.messageRef("jre.selection.invalidDirectory.title"), Messages2.message("jre.bundle.options.invalidDirectory.message", "The selected output directory does not exist."), JOptionPane.WARNING_MESSAGE);
            outputDirField.requestFocus();
            return false;
        }
        return true;
    }

    private void chooseOutputDirectory() {
        ProjectFrame projectFrame = getWizard().getProjectFrame();
        // The last directory is the starting point, and the choice is written back below, so
        // the next browse opens where the last one ended.
        File file = projectFrame.getLastDirectory();
        File selectedDir = FileChooserDialogs.chooseDirectory(this.getDialogParent(), file, Messages2.message("jre.bundle.options.chooseOutputDirectory.title", "Choose output directory"));
        // When no directory comes back, the field and the remembered directory are left unchanged.
        if (selectedDir != null) {
            projectFrame.setLastDirectory(selectedDir);
            outputDirField.setText(selectedDir.getPath());
        }
    }
}
