/*
 * Keeps an application's XML configuration: license information, a settings section, a list of
 * recent projects, and an id counter. The constructor works out the config and template file paths
 * first and then asks the subclass for its settings objects. Loading reads either the template or
 * the config file, hands the root element to readConfig and then moves the id counter past the
 * largest id reported. Saving builds a root element that carries the version and writes it out.
 * Reads and writes of the config file are serialized through ProgressRunner on the config
 * directory whenever that directory is writable. A corrupted config file is backed up and replaced
 * by the template in GUI mode, and ends the process in console mode.
 */
package com.install4j.launcher2;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.laf.LafConfig;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.JdomUtil;
import com.welneria.internal.util.ThrowingSupplier;
import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.install4j.launcher.Dialogs;
import com.install4j.project.settings.SettingsSection;
import com.install4j.runtime.util.UserDirs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;

import static com.install4j.launcher.Messages2.message;

public abstract class ConfigStore extends XmlAttributes implements LafConfig, SequenceTracker {
    private static final String CONFIG_FILE_NAME = "config.xml";
    private static final String TEMPLATE_FILE_NAME = "config_template.xml";
    public static final String TEST_CONFIG_PROPERTY = "test.configFile";

    private static final String VERSION_KEY = "version";
    private static final String RECENT_PROJECTS_KEY = "recentProjects";
    private static final String FILE_KEY = "file";
    private static final String NAME_KEY = "name";
    private static final int MAX_RECENT = 10;

    private File configFile;
    private File templateFile;

    /**
     * Single process-wide store. initialize sets it once and throws on a second call, while
     * setInstance replaces it without any check.
     */
    private static ConfigStore instance = null;

    public static synchronized ConfigStore getInstance() {
        return instance;
    }

    protected static void setInstance(ConfigStore instance) {
        ConfigStore.instance = instance;
    }

    public static void initialize(ConfigStore confStore) {
        if (ConfigStore.instance != null) throw new RuntimeException("Config has already been set");
        instance = confStore;
    }

    /**
     * Only setDirty changes this flag; loading and saving leave it as it is.
     */
    private boolean dirty = false;

    private LicenseInfo settings;
    private SettingsSection section;
    private LinkedList<String> recentProjects;
    /**
     * The next id that nextId hands out. It starts at 1, and after each load it becomes one more
     * than maxId.
     */
    private int idCounter = 1;
    private int maxId;

    /**
     * initPaths, createSettings and createSection run here, before the subclass's field
     * initializers and constructor body. Their overrides, and getApplicationSettings and
     * getConfigDirName, must therefore not rely on subclass fields.
     */
    protected ConfigStore() {
        initPaths();
        settings = createSettings();
        section = createSection();
        recentProjects = new LinkedList<>();
    }

    @Override
    public synchronized void releaseId() {
        // Steps the counter back by one. The next nextId then returns the same number again,
        // provided no other id was taken in between.
        idCounter--;
    }

    @Override
    public synchronized int nextId() {
        return idCounter++;
    }

    @Override
    public synchronized void updateMaxId(String maxIdString) {
        try {
            maxId = Math.max(Integer.parseInt(maxIdString), maxId);
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    public void resetNextId() {
        idCounter = maxId + 1;
    }

    public File getConfigFile() {
        return configFile;
    }

    public LicenseInfo getLicense() {
        return settings;
    }

    public SettingsSection getSection() {
        return section;
    }

    public List<String> getRecentProjects() {
        // Returns the live list, so changes made by callers also change what saveConfig writes.
        return recentProjects;
    }

    public void clearRecentProjects() {
        recentProjects.clear();
    }

    /**
     * Moves an existing entry to the front instead of duplicating it, and drops the oldest entry
     * past ten. For example, adding b to [a, b, c] gives [b, a, c].
     */
    public void addRecentProject(String project) {
        recentProjects.remove(project);
        recentProjects.addFirst(project);
        if (recentProjects.size() > MAX_RECENT) {
            recentProjects.removeLast();
        }
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * The document is built outside the lock; only writing it to the config file happens inside
     * runWithLock.
     */
    public void saveConfig() throws IOException, JDOMException {
        Element root = new Element(getRootName());
        Document doc = new Document(root);
        writeAttribute(root, VERSION_KEY, getVersion());
        writeConfig(root);
        runWithLock(() -> {
            JdomUtil.write(doc, configFile);
            return null;
        });
    }

    protected abstract String getRootName();

    protected abstract String getVersion();

    protected abstract com.install4j.launcher.ApplicationLauncher2 getApplicationSettings();

    protected abstract LicenseInfo createSettings();

    protected abstract String getConfigDirName();

    protected SettingsSection createSection() {
        return new SettingsSection();
    }

    /**
     * With template true, the template file is read without the lock; otherwise the config file is
     * read under it. In both cases the id counter is reset afterwards from the ids that readConfig
     * reported.
     */
    protected void loadConfig(boolean template) throws IOException, JDOMException {
        readConfig(readDocument(template).getRootElement());
        resetNextId();
    }

    @NotNull
    private Document readDocument(boolean template) throws IOException, JDOMException {
        if (template) {
            return readDocumentFile(templateFile);
        } else {
            return runWithLock(() -> readDocumentFile(configFile));
        }
    }

    private <T> T runWithLock(ThrowingSupplier<T> run) throws IOException, JDOMException {
        // The lock target is the directory that holds the config file. If that directory is not
        // writable, the supplier runs directly with no lock.
        final File lockFile = configFile.getParentFile();
        try {
            if (!Files.isWritable(lockFile.toPath())) {
                return run.get();
            }
            return ProgressRunner.run(
                    lockFile,
                    message("config.directory.lock.waiting.message", "Waiting for config directory lock ..."),
                    null,
                    run);
        } catch (IOException | JDOMException e) {
            // IO and JDOM exceptions are passed through unchanged. Anything else thrown by
            // ProgressRunner or the supplier, including errors, is wrapped in a RuntimeException.
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false if the directory or its config.xml is missing, or if reading fails. No lock is
     * taken, and the configFile field is not changed. The File created here is a different object
     * from the configFile field, so readDocumentFile's identity check treats it like the template:
     * a read failure throws IOException, which becomes false here, with no backup and no dialog.
     */
    protected boolean loadFromDirectory(String dirString) {
        File configDir = PathUtil.toFile(dirString);
        if (!configDir.exists()) return false;
        File configFile = new File(configDir, CONFIG_FILE_NAME);
        if (!configFile.exists()) return false;
        try {
            Element rootElement = readDocumentFile(configFile).getRootElement();
            readConfig(rootElement);
            resetNextId();
            return true;
        } catch (IOException | JDOMException e) {
            return false;
        }
    }

    @NotNull
    private Document readDocumentFile(File configFile) throws IOException, JDOMException {
        try {
            return JdomUtil.read(configFile);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            // Identity comparison, not equals. Only the exact File object held in the configFile
            // field triggers the backup-or-exit handling.
            if (configFile == this.configFile) {
                if (getApplicationSettings().isGuiMode()) {
                    Dialogs.showInfo(null,
                            message("config.corrupted.title", "Config file cannot be read"),
                            message("config.corrupted.message", "The config file {0}\nis corrupted. It will be backed up in the same directory\nand a new config file will be created.", this.configFile.getPath()),
                            0);
                    try {
                        PathUtil.copyFile(this.configFile, createBackupFile(this.configFile));
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    this.configFile.delete();
                    // The corrupted file has been deleted by now, so the template's content is
                    // loaded instead, and a later saveConfig writes a fresh config file.
                    return readDocumentFile(templateFile);
                } else {
                    System.err.println(message("config.corrupted.console", "The config file {0} is corrupted.", this.configFile.getPath()));
                    System.err.println(
                            message("config.start.gui.console", "Please start the GUI to generate a new config file."));
                    // In console mode the process ends with status 1, so the return below is
                    // reached only if exit does not terminate.
                    System.exit(1);
                    return null;
                }
            } else {
                throw new IOException(message("config.template.unreadable.message", "Could not read config template file."));
            }
        }
    }

    /**
     * Picks the first name that does not exist yet, trying config.xml.backup, then
     * config.xml.backup.1, config.xml.backup.2 and so on.
     */
    private File createBackupFile(File configFile) {
        File parentDir = configFile.getParentFile();
        File backupFile;
        int i = 0;
        do {
            backupFile = new File(parentDir, configFile.getName() + ".backup" + (i > 0 ? "." + i : ""));
            i++;
        } while (backupFile.exists());
        return backupFile;
    }

    @XsdFillsElement
    protected void writeConfig(Element rootElement) {
        settings.write(rootElement);
        section.writeTo(rootElement);
        writeRecentProjects(rootElement);
    }

    protected void readConfig(Element rootElement) {
        settings.read(rootElement);
        section.readFrom(rootElement);
        readRecentProjects(rootElement);
    }

    private void initPaths() {
        // The application's default config directory supplies the template and, if it already
        // holds a writable config.xml, the config file itself.
        File defaultConfigDir = getApplicationSettings().getConfigDir();
        String testConfigFile = System.getProperty(TEST_CONFIG_PROPERTY);
        // When the test property is set, its value is the config file path, and templateFile is
        // left unassigned.
        if (testConfigFile != null) {
            configFile = new File(testConfigFile);
        } else {
            File configDir = new File(UserDirs.getConfigDir(), getConfigDirName());
            // Falls back to the default directory when the per-user directory is missing and
            // cannot be created.
            if (!configDir.exists() && !configDir.mkdirs()) {
                configDir = defaultConfigDir;
            }
            File defaultConfig = new File(defaultConfigDir, CONFIG_FILE_NAME);

            if (defaultConfig.exists() && defaultConfig.canWrite()) {
                configFile = defaultConfig;
            } else {
                configFile = new File(configDir, CONFIG_FILE_NAME);
            }
            templateFile = new File(defaultConfigDir, TEMPLATE_FILE_NAME);
        }
    }

    private void writeRecentProjects(Element rootElement) {
        Element recentProjectsNode = new Element(RECENT_PROJECTS_KEY);
        for (String recentProject : recentProjects) {
            Element fileNode = new Element(FILE_KEY);
            writeAttribute(fileNode, NAME_KEY, recentProject);
            recentProjectsNode.addContent(fileNode);
        }
        addChild(recentProjectsNode, rootElement);
    }

    private void readRecentProjects(Element rootElement) {
        // Replaces the whole list. Entries whose name is missing or blank are skipped, and a
        // missing recentProjects element leaves the list empty. The limit of ten is applied only
        // by addRecentProject, not here.
        recentProjects.clear();
        Element recentNode = rootElement.getChild(RECENT_PROJECTS_KEY);
        if (recentNode != null) {
            for (Element fileNode : recentNode.getChildren(FILE_KEY)) {
                String recentProject = fileNode.getAttributeValue(NAME_KEY);
                if (recentProject != null && !recentProject.trim().isEmpty()) {
                    recentProjects.addLast(recentProject);
                }
            }
        }
    }

}
