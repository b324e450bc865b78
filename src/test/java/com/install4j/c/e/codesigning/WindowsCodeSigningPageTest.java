/*
 * Exercises the Windows code signing page of a project window through Swing: turning signing on,
 * choosing key sources with their radio buttons, picking a PKCS #12 keystore in a file chooser,
 * and checking validation, enablement, visibility and widths of fields. Each test builds or opens
 * its project frame on the event dispatch thread and disposes it at the end, while waiting for
 * windows such as the chooser is done by polling from the test thread. The first test also saves
 * the project and loads it back to check that the keystore choice survives the round trip. The
 * helpers find the page with signing on, the open chooser, and components by their name property.
 */
package com.install4j.c.e.codesigning;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.build.WindowManager;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.CertificateSource;
import com.install4j.config.jre.CodeSigningConfig;
import com.install4j.config.jre.KeySource;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.findAll;

class WindowsCodeSigningPageTest {

    @TempDir
    Path dir;

    /**
     * Runs once before all tests; both the application and the hooks are set up before any test
     * builds a frame.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void aChosenPkcs12KeystoreIsStoredInTheProject() throws Exception {
        File keystore = dir.resolve("signing.p12").toFile();
        // keytool from the running JDK's bin directory generates an RSA key pair into a new PKCS12
        // keystore inside the temp directory, so the page is given a real keystore file; inheritIO
        // sends its output to the test console.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret",
                "-alias", "signing", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test Signer", "-validity", "2")
                .inheritIO().start();
        // Any exit status other than 0 means keytool failed and stops the test before the UI is
        // touched.
        assertEquals(0, keytool.waitFor());

        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<WindowsCodeSigningPage> page = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new ProjectFrame(null, null, false));
            page.set(frame.get().getStep(WindowsCodeSigningPage.class));
            page.get().activate();
            ((AbstractButton) named(page.get(), WindowsCodeSigningPage.SIGN_WINDOWS_PROPERTY)).doClick();
            // choosing PKCS #11 keeps every key source on the page, so the choice can be changed back
            List<Component> radios = findAll(page.get(), JRadioButton.class);
            ((AbstractButton) radios.getLast()).doClick();
            // List equality compares element by element, so the same radio instances must come
            // back in the same order; the first radio is then clicked so later assertions can
            // expect the PKCS12 key source.
            assertEquals(radios, findAll(page.get(), JRadioButton.class));
            ((AbstractButton) radios.getFirst()).doClick();
        });
        // invokeLater leaves the test thread free to find and drive the chooser that this click
        // opens while the click's handler may still be running on the event thread.
        SwingUtilities.invokeLater(() -> ((AbstractButton) named(page.get(),
                WindowsCodeSigningPage.WINDOWS_PKCS12_PROPERTY + CodeSigningPanel.CHOOSER_BUTTON_SUFFIX)).doClick());
        JFileChooser chooser = awaitChooser();
        // Setting the file and approving it closes the chooser as if its OK button were pressed.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(keystore);
            chooser.approveSelection();
        });

        CodeSigningConfig codeSigning = frame.get().getConfig().getGeneralConfig().getCodeSigning();
        // The closer is open while validation runs, and its recorded messages must be an empty
        // list, so validation must pass without reporting anything.
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> assertTrue(page.get().validateInput()));
            assertEquals(List.of(), closer.getMessages());
        }
        // The config object was fetched before validation, so these checks show the page updated
        // that same object.
        assertTrue(codeSigning.isWindowsEnabled());
        assertEquals(KeySource.PKCS12, codeSigning.getWindowsKeySource());
        assertEquals(keystore.getPath(), codeSigning.getWindowsPkcs12File(true));

        File projectFile = dir.resolve("signed.install4j").toFile();
        // dir.resolve leaves an absolute stored path unchanged and anchors a relative one at the
        // project's directory, and canonical files drop differences such as dot segments or links,
        // so either stored form of the keystore path passes.
        frame.get().getConfig().saveFile(projectFile);
        CodeSigningConfig loaded = Install4JConfig.loadProject(projectFile.getPath()).getGeneralConfig().getCodeSigning();
        assertEquals(KeySource.PKCS12, loaded.getWindowsKeySource());
        assertEquals(keystore.getCanonicalFile(), dir.resolve(loaded.getWindowsPkcs12File(true)).toFile().getCanonicalFile());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    @Test
    void withSigningSwitchedOffThePageIsLeftWithoutAWindowsKeystoreCertificate() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> frame.set(new ProjectFrame(null, null, false)));
        // the Windows keystore was chosen, signing is off
        frame.get().getConfig().getGeneralConfig().getCodeSigning().setWindowsKeySource(KeySource.WINDOWS);
        // The key source is set in the config before the page is activated, so the page loads with
        // it; validating that state must succeed with no messages.
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                WindowsCodeSigningPage page = frame.get().getStep(WindowsCodeSigningPage.class);
                page.activate();
                assertTrue(page.validateInput());
            });
            assertEquals(List.of(), closer.getMessages());
        }
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    @Test
    void thePkcs12FieldIsNotSqueezedByTheRowsOfTheOtherKeySources() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<WindowsCodeSigningPage> page = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new ProjectFrame(null, null, false));
            page.set(frame.get().getStep(WindowsCodeSigningPage.class));
            page.get().activate();
            ((AbstractButton) named(page.get(), WindowsCodeSigningPage.SIGN_WINDOWS_PROPERTY)).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            // addNotify makes the frame displayable without showing it, so the layout can compute
            // real sizes once the page is given 900 by 700 pixels and validated.
            frame.get().addNotify();
            page.get().setSize(900, 700);
            page.get().validate();
            // More than 400 of the 900 pixels must go to the PKCS12 field.
            assertTrue(named(page.get(), WindowsCodeSigningPage.WINDOWS_PKCS12_PROPERTY).getWidth() > 400);
            frame.get().dispose();
        });
    }

    @Test
    void theChainedCertificatesAreEnabledForTheKeyStoresButNotForTheExternalExecutable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WindowsCodeSigningPage page = openPage(new ProjectFrame(null, null, false));
            // The field is looked up once and checked after each radio click, so the same
            // component must change its enabled state; the radios are found by the names
            // windowsPKCS12 and windowsEXECUTABLE.
            Component certDir = named(page, WindowsCodeSigningPage.WINDOWS_CERT_DIR_PROPERTY);
            ((AbstractButton) named(page, "windowsPKCS12")).doClick();
            assertTrue(certDir.isEnabled());
            ((AbstractButton) named(page, "windowsEXECUTABLE")).doClick();
            assertFalse(certDir.isEnabled());
            page.getFrame().dispose();
        });
    }

    @Test
    void theCertificateFileRowShowsOnlyForPkcs11WithTheFileSource() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WindowsCodeSigningPage page = openPage(new ProjectFrame(null, null, false));
            // The row is found through its label, the first JLabel whose text is Certificate
            // file:, and that label is held across all the steps below.
            Component fileLabel = findAll(page, JLabel.class).stream().filter(label -> "Certificate file:".equals(((JLabel) label).getText())).findFirst().orElseThrow();
            // a project with PKCS #12 chosen and the file source for PKCS #11, as it is opened
            page.getFrame().getConfig().getGeneralConfig().getCodeSigning().getWindowsPkcs11Config().setCertificateSource(CertificateSource.FILE);
            // reload makes the page pick up the certificate source changed directly in the config.
            page.reload();
            assertFalse(fileLabel.isVisible());
            ((AbstractButton) named(page, "windowsPKCS11")).doClick();
            assertTrue(fileLabel.isVisible());
            ((JComboBox<?>) findAll(page, JComboBox.class).getFirst()).setSelectedItem(CertificateSource.STORE);
            assertFalse(fileLabel.isVisible());
            ((AbstractButton) named(page, "windowsPKCS12")).doClick();
            ((AbstractButton) named(page, "windowsPKCS11")).doClick();
            // After switching to PKCS #12 and back, the row stays hidden, so the STORE choice made
            // above is kept rather than reset to FILE.
            assertFalse(fileLabel.isVisible());
            page.getFrame().dispose();
        });
    }

    @Test
    void thePkcs11CertificateFieldIsAsWideAsTheOtherFields() throws Exception {
        AtomicReference<WindowsCodeSigningPage> page = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // in a project window of the default size
            Install4JApplication.getInstance().openProjectFrame(null, null);
            // The last entry of the open windows list is taken as the frame just opened by the
            // application.
            page.set(openPage(WindowManager.getOpenWindows().getLast()));
            ((AbstractButton) named(page.get(), "windowsPKCS11")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            // Validating in a second event-thread block lays out the frame after the PKCS #11
            // radio click has been handled.
            page.get().getFrame().validate();
            assertTrue(named(page.get(), "windows" + CodeSigningPanel.PKCS11_CERTIFICATE).getWidth() >= named(page.get(), WindowsCodeSigningPage.WINDOWS_CERT_DIR_PROPERTY).getWidth());
            // The frame was opened through the application, so it is closed there before being
            // disposed.
            Install4JApplication.getInstance().closeFrame(page.get().getFrame());
            page.get().getFrame().dispose();
        });
    }

    /**
     * The page as the project window shows it, with Windows signing switched on.
     */
    private static WindowsCodeSigningPage openPage(ProjectFrame frame) {
        WindowsCodeSigningPage page = frame.getStep(WindowsCodeSigningPage.class);
        page.activate();
        ((AbstractButton) named(page, WindowsCodeSigningPage.SIGN_WINDOWS_PROPERTY)).doClick();
        return page;
    }

    /**
     * Scans all showing windows for a JFileChooser every 50 ms for up to 200 rounds, about 10
     * seconds, returns the first one found and otherwise fails with an AssertionError.
     */
    private static JFileChooser awaitChooser() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !findAll(window, JFileChooser.class).isEmpty()) {
                    return (JFileChooser) findAll(window, JFileChooser.class).getFirst();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser opened");
    }

    /**
     * Components without a name never match, since equals with null is false; a name that no
     * component has makes orElseThrow throw NoSuchElementException.
     */
    private static Component named(Container container, String name) {
        return findAll(container, Component.class).stream().filter(component -> name.equals(component.getName())).findFirst().orElseThrow();
    }
}
