package com.install4j.c.jrebundle;

import com.welneria.internal.wizard.WizardDialog;
import com.welneria.internal.wizard.WizardScreen;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.jdk.JdkBundleSource;
import com.install4j.jdk.JdkBundleTask;
import com.install4j.jdk.JreBundler;
import com.install4j.jrebundle.wizard.BundleCreatingPage;
import com.install4j.jrebundle.wizard.BundleFinishedPage;
import com.install4j.jrebundle.wizard.BundleOptionsPage;
import com.install4j.jrebundle.wizard.JavaHomePage;
import com.install4j.jrebundle.wizard.ModulesPage;
import com.install4j.jrebundle.wizard.WelcomePage;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

/**
 * Wizard that creates a JRE bundle (.tar.gz) from a Java home on this machine: welcome, Java home,
 * modules, options, creation with progress, and the result. It is created once per project
 * window and reset each time it is shown.
 */
public class JreBundleWizard extends WizardDialog {
    private static final String HELP_ID = "install4j.concepts.jreBundles";

    private final ProjectFrame projectFrame;

    private WelcomePage welcomePage;
    private JavaHomePage javaHomePage;
    private ModulesPage modulesPage;
    private BundleOptionsPage optionsPage;
    private BundleCreatingPage creatingPage;
    private BundleFinishedPage finishedPage;

    private String bundlePath = "";
    private boolean creating;
    private boolean created;

    public JreBundleWizard(@NotNull ProjectFrame projectFrame) {
        super(() -> projectFrame, Messages2.message("jre.bundle.wizard.title", "Create a JRE Bundle"));
        this.projectFrame = projectFrame;
    }

    @NotNull
    public ProjectFrame getProjectFrame() {
        return projectFrame;
    }

    /**
     * Resets the wizard to its first page and shows it; returns when it has been closed.
     */
    public void show(Window parent) {
        init();
        creating = false;
        created = false;
        bundlePath = "";
        javaHomePage.clearJavaHome();
        modulesPage.selectJreModules();
        optionsPage.resetFields();
        resetWizard();
        open(parent);
    }

    /**
     * The path of the bundle file written by the last run, or an empty string.
     */
    @NotNull
    public String getBundlePath() {
        return bundlePath;
    }

    /**
     * Whether the selected Java home is a modular runtime (Java 9 or higher), so that modules can
     * be chosen and Pack200 is not available.
     */
    public boolean bundleExists() {
        return new File(getJavaHome(), "lib/modules").isFile();
    }

    /**
     * Whether the selected Java home has a jmods directory from which a runtime image can be
     * linked.
     */
    public boolean hasExistingEntries() {
        return new File(getJavaHome(), "jmods").isDirectory();
    }

    /**
     * The selected Java home as the JDK whose modules are offered on the modules page.
     */
    @NotNull
    public JdkBundleSource createBundleTask() {
        return new JdkBundleTask(getJavaHome());
    }

    private File getJavaHome() {
        return new File(javaHomePage.getJavaHome());
    }

    @Override
    protected void createContent() {
        super.createContent();
        welcomePage = new WelcomePage(this);
        javaHomePage = new JavaHomePage(this);
        modulesPage = new ModulesPage(this);
        optionsPage = new BundleOptionsPage(this);
        creatingPage = new BundleCreatingPage(this);
        finishedPage = new BundleFinishedPage(this);
        for (WizardScreen page : new WizardScreen[]{welcomePage, javaHomePage, modulesPage, optionsPage, creatingPage, finishedPage}) {
            addPage(page);
        }
    }

    @Override
    protected void buildIndex() {
        addIndexEntry(welcomePage.getName(), Messages2.message("jre.bundle.index.welcome", "Welcome"));
        addIndexEntry(javaHomePage.getName(), Messages2.message("jre.bundle.index.javaHome", "Java home"));
        addIndexEntry(modulesPage.getName(), Messages2.message("jre.bundle.index.modules", "Modules"));
        addIndexEntry(optionsPage.getName(), Messages2.message("jre.bundle.index.options", "Options"));
        addIndexEntry(creatingPage.getName(), Messages2.message("jre.bundle.index.creating", "Create bundle"));
        addIndexEntry(finishedPage.getName(), Messages2.message("jre.bundle.index.finished", "Finished"));
    }

    /**
     * While the bundle is created no step can be chosen; afterwards only the result. Before that,
     * the creation and result steps are reached only with the Next button of the options page.
     */
    @Override
    protected boolean isStepEnabled(@NotNull String key) {
        if (creating) {
            return false;
        }
        if (created) {
            return key.equals(normalizeKey(finishedPage.getName()));
        }
        return !key.equals(normalizeKey(creatingPage.getName())) && !key.equals(normalizeKey(finishedPage.getName()));
    }

    @Override
    protected void showPage(@NotNull String key) {
        WizardScreen page = getPage(key);
        if (page instanceof AbstractJreBundleWizardPage wizardPage) {
            wizardPage.refresh();
        }
        if (page == creatingPage && !creating && !created) {
            createBundle();
        }
        super.showPage(key);
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * Runs the bundler off the event thread. On success the result page is shown; on failure the
     * error is reported and the options page is shown again.
     */
    private void createBundle() {
        creating = true;
        creatingPage.showPreparing();
        JreBundler bundler = creatingPage.getBundler();
        File javaHome = getJavaHome();
        String outputDirectory = optionsPage.getOutputDirectory();
        File outputDir = outputDirectory != null ? new File(outputDirectory) : Install4JApplication.getInstance().getJresDir();
        String bundleId = optionsPage.getBundleId();
        String javaVersion = optionsPage.getJavaVersion();
        // Pack200 only applies to runtimes up to Java 8; the check box is hidden for others.
        boolean packJars = optionsPage.isPackJars() && !bundleExists();
        var modules = modulesPage.getSelectedModules();
        JdkBundleSource jdkSource = projectFrame.getConfig().getGeneralConfig().getJreBundles();
        Thread thread = new Thread(() -> {
            try {
                File bundleFile = bundler.createBundle(javaHome, modules, jdkSource, outputDir, bundleId, javaVersion, packJars);
                EventQueue.invokeLater(() -> {
                    creating = false;
                    created = true;
                    bundlePath = bundleFile.getAbsolutePath();
                    showScreen(finishedPage.getName());
                });
            } catch (Exception e) {
                EventQueue.invokeLater(() -> {
                    creating = false;
                    AppUi.showMessage(this, Messages2.message("jre.bundle.creating.error.title", "JRE bundle could not be created"),
                            Messages2.message("jre.bundle.creating.error.message", "The JRE bundle could not be created:\n{0,comment:error message}", String.valueOf(e.getMessage())),
                            JOptionPane.ERROR_MESSAGE);
                    showScreen(optionsPage.getName());
                });
            }
        }, "JRE bundle creation");
        thread.setDaemon(true);
        thread.start();
    }
}
