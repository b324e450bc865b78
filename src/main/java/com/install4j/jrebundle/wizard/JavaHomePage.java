/*
 * Asks for the Java home directory to bundle and checks it when Next is pressed. Validation can
 * rewrite the field. On macOS, a relative bin symlink into a Contents/Home tree moves it to the
 * bundle directory. A home holding a valid jre subdirectory is switched to that subdirectory after
 * the user agrees. Browse clicks are routed through actionPerformed, and the parent of the last
 * choice is remembered in a static field.
 */
package com.install4j.jrebundle.wizard;

import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.io.PathUtil;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.build.Messages2;
import com.install4j.c.jrebundle.AbstractJreBundleWizardPage;
import com.install4j.c.jrebundle.JreBundleWizard;
import com.install4j.c.e.d.jdkselect.JreBundleStep;
import com.install4j.jdk.JdkBundleUtil;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class JavaHomePage extends AbstractJreBundleWizardPage {
    public static final String javaHomeName = "javaHome";
    private static final String className = JavaHomePage.class.getName();
    /**
     * Static, so it is shared by every instance for the life of the class. It stays null until a
     * first choice, and while null the chooser opens in the default directory.
     */
    private static File lastDirectory;
    private JTextField javaHomeField;
    private JButton browseButton;

    public JavaHomePage(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("jre.selection.title", "Select the JRE");
    }

    @NotNull
    public String getJavaHome() {
        return javaHomeField.getText().trim();
    }

    public void clearJavaHome() {
        javaHomeField.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object  actionSource = actionEvent.getSource();
        // Browse clicks arrive here because initListeners registers the page itself. They are
        // handled before the Next check, so they never trigger validation.
        if (actionSource == browseButton) {
            this.chooseJavaHome();
            return;
        }
        if (actionSource == nextButton) {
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
        this.javaHomeField = new TextField("");
        javaHomeField.setName(javaHomeName);
        browseButton = FileChooserDialogs.createBrowseButton();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0", "[grow]"));
        jPanel.add(new DescriptionLabel(Messages2.buildText("jre.selection.description", "Please choose the Java home directory of the JDK for which a JRE bundle should be created.\n\nThe JDK configured on the \"{0,comment:step title}\" step must have the same major version number, otherwise the downloaded JDK tools that are required to produce the JRE bundle will not work.").format(JreBundleStep.formattedTitle)), "growx, wrap para");
        jPanel.add(FileChooserDialogs.createFieldWithButton(javaHomeField, browseButton), "growx, wrap unrel");
        return jPanel;
    }

    private boolean validateFields() {
        // validateJavaHome only runs when the empty check passes.
        return checkNotEmpty(className, javaHomeField, Messages2.message("jre.selection.missingJavaHome", "Please enter the Java home directory")) && validateJavaHome();
    }

    private boolean validateJavaHome() {
        // Checks run in this order: the directory exists, it is a Java home, the macOS bin link
        // rewrite, the JDK-with-jre prompt, then the platform check. Any failure focuses the field
        // and keeps the page.
        File file = new File(this.getJavaHome());
        if (!file.exists() || !file.isDirectory()) {
            AppUi.showMessage(this.getDialogParent(), Messages2.message("jre.selection.invalidDirectory.title", "Invalid directory"), Messages2.message("jre.selection.invalidDirectory.missing", "The selected Java home directory does not exist."), JOptionPane.WARNING_MESSAGE);
            javaHomeField.requestFocus();
            return false;
        }
        if (!JdkBundleUtil.isJavaHome(file)) {
            AppUi.showMessage(this.getDialogParent(), Messages2.messageRef("jre.selection.invalidDirectory.title"), this.getInvalidDirectoryMessage(), JOptionPane.WARNING_MESSAGE);
            javaHomeField.requestFocus();
            return false;
        }
        if (Util.isMacOS()) {
            // A relative "bin" symlink into ".../Contents/Home/bin" means the real Java home is that bundle
            File binDir = new File(file, "bin");
            if (binDir.exists() && binDir.isDirectory()) {
                UnixFileSystem.FileInformation fileInformation = UnixFileSystem.getFileInformation(binDir);
                if (fileInformation != null && fileInformation.isLink()) {
                    String linkTarget = fileInformation.getLinkTarget();
                    // Only relative targets ending in /Contents/Home/bin qualify. For a home
                    // "/opt/j" with target "Foo.jdk/Contents/Home/bin", the three parent steps
                    // give "/opt/j/Foo.jdk".
                    if (linkTarget != null && linkTarget.endsWith("/Contents/Home/bin") && !linkTarget.startsWith("/")) {
                        File bundleDir = new File(file, linkTarget).getParentFile().getParentFile().getParentFile();
                        javaHomeField.setText(bundleDir.getAbsolutePath());
                        // file is rebuilt from the new field text so the checks below look at the
                        // bundle directory.
                        file = new File(this.getJavaHome());
                    }
                }
            }
        }
        File jreDir = new File(file, "jre");
        // A jre subdirectory that is itself a Java home marks the selection as a JDK; answering No
        // keeps the user on this page.
        if (jreDir.exists() && jreDir.isDirectory() && JdkBundleUtil.isJavaHome(jreDir)) {
            if (!AppUi.showChoice(this.getDialogParent(), Messages2.message("jre.selection.jdk.title", "JDKs cannot be bundled"), Messages2.message("jre.selection.jdk.message", "The selected Java home directory seems to contain a JDK.\nA JDK cannot be bundled. Should the included JRE be used instead?."), ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE).isYes()) {
                javaHomeField.requestFocus();
                return false;
            }
            // The field now holds the jre subdirectory path, which getJavaHome returns from here
            // on.
            javaHomeField.setText(jreDir.getPath());
        }
        // Rejects a JRE that JdkBundleUtil does not match to the running platform.
        if (!JdkBundleUtil.isCurrentPlatform(file)) {
            AppUi.showMessage(this.getDialogParent(), Messages2.message("jre.selection.platform.title", "Different platform"), Messages2.message("jre.selection.platform.message", "The JRE bundle wizard can only create JRE bundles for the platform you're currently running on.\nThe selected directory contains a JRE for a different platform."), JOptionPane.WARNING_MESSAGE);
            javaHomeField.requestFocus();
            return false;
        }
        return true;
    }

    private String getInvalidDirectoryMessage() {
        // On macOS the hint also names the Contents/Home directory, passed in as the placeholder
        // value.
        if (Util.isMacOS()) {
            return Messages2.message("jre.selection.invalidDirectory.notJavaDirectory.macos", "The selected Java home directory does not seem to contain a valid JRE.\nA valid Java home directory of a JRE must contain \"bin\" and \"lib\" directories\nin the \"{0,comment:Contents/Home directory}\" directory or its \"jre\" subdirectory.", "Contents/Home");
        }
        return Messages2.message("jre.selection.invalidDirectory.notJavaDirectory", "The selected Java home directory does not seem to contain a valid JRE.\nA valid Java home directory of a JRE must contain \"bin\" and \"lib\" directories.");
    }

    private void chooseJavaHome() {
        File file;
        if ((file = FileChooserDialogs.showDirectoryChooser(this.getDialogParent(), lastDirectory == null ? PathUtil.getDefaultDirectory() : lastDirectory, Messages2.message("jre.selection.chooseDirectory.title", "Choose Java home directory"), DirectoryChooser.create().allowFilesOnMac(true))) != null) {
            // Picking ".../Foo.jdk/Contents/Home" is trimmed two levels to ".../Foo.jdk", the same
            // form the bin link rewrite produces.
            if (Util.isMacOS() && file.getPath().endsWith("Contents/Home")) {
                file = file.getParentFile().getParentFile();
            }
            javaHomeField.setText(file.getPath());
            // The parent is kept so the next browse opens beside this home. A choice with no
            // parent stores null, and the next browse then falls back to the default directory.
            lastDirectory = file.getParentFile();
        }
    }
}
