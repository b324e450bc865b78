/*
 * Loads, validates, migrates, saves and queries an installer project kept as an XML document,
 * split into six sections (general config, file settings, launchers, installer GUI, media sets,
 * build config). Each section reads from and writes to the root element in one fixed order. The
 * static loaders build an instance, canonicalize the file and optionally install a variable file
 * map, then hand off to the inherited loadFile, which calls back into readSettings,
 * onTransformApplied and afterLoad. afterLoad checks the file against an XSD schema when one is
 * present. Merged projects named in the general config are loaded on demand, cached per path until
 * their file's modification time changes, and searched recursively by several queries. Variables
 * can be overridden per thread through pushVariables.
 */
package com.install4j.config;

import com.welneria.internal.io.PathUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdIgnore;
import com.welneria.xsdgen.api.XsdRoot;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildOptions;
import com.install4j.build.ProjectFrame;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.i.Variable;
import com.install4j.log.compile.BundleException;
import com.install4j.core.model.InvalidProjectException;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.core.model.ProjectRoot;
import com.install4j.launcher2.VariableResolver;
import com.install4j.project.settings.SettingsSection;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * install4j project file. Describes a multi-platform installer for a Java application
 * that produces installer artifacts for Windows (.exe), macOS (.dmg), and Linux
 * (.deb/.rpm/archive).
 *
 * <p>The build pipeline (install4j IDE, the install4jc CLI compiler, or the Ant or Gradle
 * plugin) reads this file and emits one installer per configured media set.
 *
 * <p>Variable substitution is supported in most string-valued attributes. Compiler
 * variables ({@code ${compiler:foo}}) resolve at build time; installer variables
 * ({@code ${installer:bar}}) at runtime; i18n keys ({@code ${i18n:baz}}) at runtime against the
 * configured language bundles.
 *
 * <p>Schema architecture. Most config types form an extension chain rooted at
 * {@code BeanConfigType}. Anything user-customizable (screens, actions, groups, form
 * components, styles, custom telemetries) extends {@code BeanConfigType} to inherit two
 * slots: a {@code beanClass} attribute (FQN of the implementation class, e.g.
 * {@code com.install4j.runtime.beans.actions.misc.LoadResponseFileAction}) and a
 * {@code <serializedBean>} child carrying the bean's serialized JavaBean properties.
 * Concrete types like {@code ActionConfigType}, {@code ScreenConfigType},
 * {@code FormComponentConfigType} inherit this scaffolding; reading any of them, walk
 * up via {@code xs:extension} to find inherited attributes/elements. Top-level
 * structural types ({@code Install4JConfigType}, {@code LauncherEntryType}, the
 * per-platform {@code MediaSetConfigType} variants) have their own shapes and don't
 * extend {@code BeanConfigType}.
 *
 * <p>Companion docs live under {@code doc/concepts/} (one file per concept), {@code doc/installers/} (the
 * installer runtime), {@code doc/cli/} (install4jc), {@code doc/api/} (runtime API for custom code),
 * and {@code doc/main/} (IDE walkthroughs). The most touched starting points are
 * {@code doc/concepts/projects.md}, {@code doc/concepts/launchers.md}, {@code doc/concepts/files.md},
 * {@code doc/concepts/mediaFiles.md}.
 */
@XsdRoot(
        elementName = "install4j",
        documentation =
                """
                install4j project file. Describes a multi-platform installer for a Java application
                that produces installer artifacts for Windows (.exe), macOS (.dmg), and Linux
                (.deb/.rpm/archive).

                The build pipeline (install4j IDE, the install4jc CLI compiler, or the Ant or Gradle
                plugin) reads this file and emits one installer per configured media set.

                Variable substitution is supported in most string-valued attributes. Compiler
                variables (${compiler:foo}) resolve at build time; installer variables
                (${installer:bar}) at runtime; i18n keys (${i18n:baz}) at runtime against the
                configured language bundles.

                Schema architecture. Most config types form an extension chain rooted at
                BeanConfigType. Anything user-customizable (screens, actions, groups, form
                components, styles, custom telemetries) extends BeanConfigType to inherit two
                slots: a `beanClass` attribute (FQN of the implementation class, e.g.
                `com.install4j.runtime.beans.actions.misc.LoadResponseFileAction`) and a
                `<serializedBean>` child carrying the bean's serialized JavaBean properties.
                Concrete types like ActionConfigType, ScreenConfigType, FormComponentConfigType
                inherit this scaffolding; reading any of them, walk up via xs:extension to find
                inherited attributes/elements. Top-level structural types (Install4JConfigType,
                LauncherEntryType, the per-platform MediaSetConfigType variants) have their own
                shapes and don't extend BeanConfigType.

                Companion docs live under doc/concepts/ (one file per concept), doc/installers/ (the
                installer runtime), doc/cli/ (install4jc), doc/api/ (runtime API for custom code),
                and doc/main/ (IDE walkthroughs). The most touched starting points are
                doc/concepts/projects.md, doc/concepts/launchers.md, doc/concepts/files.md,
                doc/concepts/mediaFiles.md.
                """)
@ProjectRoot
@XsdComplexType
public class Install4JConfig extends ProjectFile {

    public static final String PRODUCT_NAME = "install4j";
    // Reported as the current sequence by getCurrentSequence.
    private static final int LAYOUT_VERSION = 13;

    // Doubles as the root element name that getRootName returns.
    @XsdElementName
    private static final String ELEMENT_NAME = PRODUCT_NAME;
    // Name of the boolean root attribute that marks a templates file. readSettings reads it,
    // applyRootElement writes it as true, and afterLoad skips schema validation when its text
    // equals "true".
    private static final String APPLICATION_TEMPLATES_ELEMENT = "applicationTemplates";
    private static final String TEMPLATE_FILE_NAME = "template.install4j";
    private static final String APPLICATION_TEMPLATES_FILE_NAME = "application_templates.install4j";

    // Caps how many schema errors formatValidationErrors lists. It is read once, when the class
    // loads, from the system property install4j.maxSchemaErrors, and falls back to 20 when that
    // property is unset or not an integer.
    private static final int maxSchemaErrors = Integer.getInteger("install4j.maxSchemaErrors", 20);

    // Created lazily by loadApplicationTemplates and then handed to every later caller.
    private static Install4JConfig applicationTemplatesInstance;

    private ApplicationConfig generalConfig;
    private FileSettings fileSettings;
    private Launchers launchers;
    private InstallerGui installerGui;
    private MediaSetsConfig mediaSets;

    private BuildConfig buildConfig;

    private VariableNames defaultVariables;
    // Per-thread override that pushVariables sets. getVariables falls back to defaultVariables
    // when the current thread has none.
    private ThreadLocal<VariableNames> variablesHolder = new ThreadLocal<>();
    // True when the loaded file carries the templates attribute. It makes writeSettings write only
    // the installer GUI and makes writeCommonSettings skip the inherited common settings.
    private boolean usingTemplates = false;

    // Keyed by the resolved project file path. getMergedProject reuses an entry until
    // CachedProject.isStale reports a changed modification time.
    private Map<String, CachedProject> cachedProjects = new HashMap<>();

    // Passed on to every merged project that getMergedProject loads, and written as the general
    // config's version after loading.
    private String applicationId;

    public static final String VERSION_PROPERTY = "install4j.version";

    public static Install4JConfig createRootElement() throws IOException, JDOMException {
        // A null file name makes loadProjectWith read the template file from the application's
        // template directory.
        return loadProject((String) null);
    }

    public static Install4JConfig loadProject(String fileName) throws IOException, JDOMException {
        return loadProjectWith(fileName, null, null);
    }

    // A null fileName selects the template file and sets applicationTemplates, which becomes
    // loadFile's useMigrationData flag and so triggers the default-style and JRE-bundle setup.
    // Variables are installed before loadFile so that resolution during reading sees them. The
    // applicationId is applied after loading, so it replaces any version read from the file.
    public static Install4JConfig loadProjectWith(String fileName, Map<String, Map<String, Variable>> variables, String applicationId) throws IOException, JDOMException {
        Install4JConfig project = new Install4JConfig();
        File file;
        boolean applicationTemplates = false;
        if (fileName == null) {
            file = new File(Install4JApplication.getInstance().getTemplateDir(), TEMPLATE_FILE_NAME);
            applicationTemplates = true;
        } else {
            file = new File(fileName);
            try {
                // If canonicalization fails, the path is kept as given.
                file = file.getCanonicalFile();
            } catch (IOException ignored) {
            }
        }
        if (variables != null) {
            project.getVariables().setFileMap(variables);
        }
        project.applicationId = applicationId;
        project.loadFile(file, applicationTemplates);
        if (applicationId != null) {
            project.getGeneralConfig().setVersion(applicationId);
        }

        return project;
    }

    // Re-expresses path relative to the directory of file. A blank path gives "". Paths starting
    // with "${" or "icon:" are returned unchanged. An absolute path is made relative to file's
    // parent. A relative path is returned as is unless projectFile is set and differs from file;
    // in that case it is first anchored at projectFile's directory. For example, "lib/a.jar" with
    // projectFile /p/x and file /p/out/y becomes /p/lib/a.jar expressed relative to /p/out.
    public static String resolvePath(String path, File file, File projectFile) {
        if (path.trim().isEmpty()) {
            return "";
        }
        if (!path.startsWith("${") && !path.startsWith("icon:")) {
            if (new File(path).isAbsolute()) {
                return PathUtil.getRelativeFile(new File(path), file.getParentFile()).getPath();
            } else {
                if (projectFile != null && !file.equals(projectFile)) {
                    return PathUtil.getRelativeFile(new File(projectFile.getParentFile(), path), file.getParentFile()).getPath();
                } else {
                    return path;
                }
            }
        } else {
            return path;
        }
    }

    // Loads the application templates file on the first call only. Any failure is printed and
    // rethrown unchecked, and the field stays null, so the next call tries again.
    public static Install4JConfig loadApplicationTemplates() {
        if (applicationTemplatesInstance == null) {
            try {
                applicationTemplatesInstance = loadProject(new File(Install4JApplication.getInstance().getTemplateDir(), APPLICATION_TEMPLATES_FILE_NAME).getPath());
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return applicationTemplatesInstance;
    }

    public Install4JConfig() {
        // Every section receives this instance as its owning project. The sections must exist
        // before loadFile, because readSettings and the listener methods use all of them.
        generalConfig = new ApplicationConfig(this);
        fileSettings = new FileSettings(this);
        launchers = new Launchers(this);
        installerGui = new InstallerGui(this);
        mediaSets = new MediaSetsConfig(this);
        buildConfig = new BuildConfig(this);
        defaultVariables = new VariableNames(this);
    }

    // Returns pathName unchanged when migration is skipped or the project has no file yet.
    // Otherwise it returns the path relative to the project file's directory.
    public String resolveAgainstProjectDir(String pathName) {
        File file = getFile();
        if (isMigrationSkipped() || file == null) {
            return pathName;
        } else {
            return PathUtil.getRelativeFile(new File(pathName), file.getParentFile()).getPath();
        }
    }

    public VariableNames getVariables() {
        // Returns the current thread's pushed variables if there are any, otherwise the defaults.
        VariableNames current = variablesHolder.get();
        return current != null ? current : defaultVariables;
    }

    public VariableNames copyVariables() {
        // The copy is taken from whatever set is current for this thread, which may be a pushed
        // one.
        return new VariableNames(getVariables());
    }

    // The override applies to the calling thread only. Closing the returned handle removes the
    // override entirely, so the thread goes back to defaultVariables rather than to an earlier
    // pushed set.
    public AutoCloseable pushVariables(VariableNames variables) {
        variablesHolder.set(variables);
        return () -> {
            variablesHolder.remove();
        };
    }

    public boolean isApplicationTemplates() {
        return usingTemplates;
    }

    // Writes a report for each section, in the same order that readSettings uses. Only the general
    // and build config reports are written without build options.
    public void writeXml(PrintWriter printWriter, ProjectFrame frame, BuildOptions buildOptions) {
        generalConfig.writeReport(printWriter, frame);
        fileSettings.writeReport(printWriter, frame, buildOptions);
        launchers.writeReport(printWriter, frame, buildOptions);
        installerGui.writeReport(printWriter, frame, buildOptions);
        mediaSets.writeReport(printWriter, frame, buildOptions);
        buildConfig.writeReport(printWriter, frame);
    }

    public void parseReplacements(File targetFile) {
        // When migration is skipped, sections get a null source file instead of the current
        // project file.
        File sourceFile = isMigrationSkipped() ? null : getFile();
        // Each section moves its stored paths from the source location onto targetFile, and the
        // settings node then records the file copy.
        generalConfig.rebasePaths(targetFile, sourceFile);
        fileSettings.resolveEntryPaths(targetFile, sourceFile);
        launchers.makeAllPathsRelative(targetFile, sourceFile);
        installerGui.makeAllPathsRelative(targetFile, sourceFile);
        mediaSets.makeAllPathsRelative(targetFile, sourceFile);
        ((ConfigFileCopier) getSettingsNode()).addFileCopy(targetFile, sourceFile);
    }

    public ApplicationConfig getGeneralConfig() {
        return generalConfig;
    }

    public FileSettings getFileSettings() {
        return fileSettings;
    }

    /**
     * The action lists of the installer applications.
     */
    public com.install4j.config.actions.ActionListRegistry getActionListRegistry() {
        return getInstallerGui().getActionListRegistry();
    }

    public Launchers getLaunchers() {
        return launchers;
    }

    public InstallerGui getInstallerGui() {
        return installerGui;
    }

    public MediaSetsConfig getMediaSets() {
        return mediaSets;
    }

    public BuildConfig getBuildConfig() {
        return buildConfig;
    }

    // Attaches the listener to this file and to every section, so a change anywhere in the project
    // reaches it. The installer GUI is attached through its recursive variant.
    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        generalConfig.addPropertyChangeListener(listener);
        fileSettings.addChangeListener(listener);
        launchers.addChangeListener(listener);
        installerGui.addChangeListenerRecursively(listener);
        mediaSets.addChangeListener(listener);
        buildConfig.addChangeListener(listener);
    }

    // Must detach from exactly the sections that addChangeListener attached to, or the listener
    // keeps receiving events.
    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        generalConfig.removePropertyChangeListener(listener);
        fileSettings.removeChangeListener(listener);
        launchers.removeChangeListener(listener);
        installerGui.removeChangeListenerRecursively(listener);
        mediaSets.removeChangeListener(listener);
        buildConfig.removeChangeListener(listener);
    }

    @Override
    public VariableResolver getResolver() {
        // Resolution follows the thread's current variables, so a pushVariables override also
        // changes how this project resolves values.
        return getVariables();
    }

    @Override
    public String getFileName() {
        // The reported file name is the general config's name, not the file on disk.
        return generalConfig.getName();
    }

    @Override
    protected String getRootName() {
        return ELEMENT_NAME;
    }

    @Override
    protected void readSettings(Element element) {
        // The templates flag is read first because, for template files, generalConfig's name is
        // overwritten with "Templates" right after generalConfig reads its own. The sections then
        // read in the same order that readProjectBody writes them.
        usingTemplates = readAttribute(element, APPLICATION_TEMPLATES_ELEMENT, false);
        generalConfig.readFrom(element);
        if (usingTemplates) {
            generalConfig.setName("Templates");
        }
        fileSettings.readFrom(element);
        launchers.readFrom(element);
        installerGui.readFrom(element);
        mediaSets.readFrom(element);
        buildConfig.readFrom(element);
    }

    @Override
    protected void writeCommonSettings(Element element) {
        // Template files are written without the inherited common settings.
        if (!usingTemplates) {
            super.writeCommonSettings(element);
        }
    }

    @Override
    protected void loadFile(File file, boolean useMigrationData) throws IOException, JDOMException {
        // useMigrationData is true only for the template path in loadProjectWith. Such projects
        // then get default styles, default widget styles, and a JRE bundle source pointing at the
        // latest bundle index.
        super.loadFile(file, useMigrationData);
        if (useMigrationData) {
            getInstallerGui().loadDefaultStyles();
            getInstallerGui().loadDefaultWidgetStyles();
            getGeneralConfig().getJreBundles().setSource(com.welneria.internal.util.Urls.JRE_BUNDLES + "/latest");
        }
    }

    @Override
    protected void onTransformApplied(Document document, int migrationVersion) {
        // Only migration version 8 has an extra step that rewrites the document's root element.
        if (migrationVersion == 8) {
            new Version8Migration().apply(document.getRootElement());
        }
    }

    @Override
    protected void afterLoad(Document document) throws IOException {
        Install4JApplication application = Install4JApplication.getInstance();
        // Validation is skipped when there is no application instance, when it is disabled, in the
        // schema-validation test mode, for template files, and when resource/install4j.xsd is
        // missing from the working directory.
        if (application == null || application.isSchemaValidationDisabled() || Install4JApplication.SCHEMA_VALIDATION_TEST) {
            return;
        }
        if ("true".equals(document.getRootElement().getAttributeValue(APPLICATION_TEMPLATES_ELEMENT))) {
            return;
        }
        File schemaFile = new File(application.getWorkingDir(), "resource/install4j.xsd");
        if (!schemaFile.isFile()) {
            return;
        }
        // The handler collects errors instead of throwing them, so every problem is reported
        // together. Warnings are dropped.
        List<SAXParseException> errors = new ArrayList<>();
        try {
            SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            // External DTD and schema access is turned off on both the factory and the validator,
            // so validation loads no outside resources.
            schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            Schema schema = schemaFactory.newSchema(schemaFile);
            Validator validator = schema.newValidator();
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            validator.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                }

                @Override
                public void error(SAXParseException e) {
                    errors.add(e);
                }

                @Override
                public void fatalError(SAXParseException e) {
                    errors.add(e);
                }
            });
            // Validates the file on disk, so the reported line and column numbers point into that
            // file.
            validator.validate(new StreamSource(getFile()));
        } catch (SAXException se) {
            if (errors.isEmpty()) {
                throw new IOException(ConfigMessages.formatMessage("config.schema.validation.failed.error", "Schema validation could not run: {0,comment:error message}", se.getMessage()), se);
            }
        }
        if (!errors.isEmpty()) {
            throw new InvalidProjectException(formatValidationErrors(errors));
        }
    }

    // Builds a header carrying the total count, then one line per error up to maxSchemaErrors,
    // then a remainder line. For example, 25 errors with the default limit of 20 give "Found 25
    // issues:", 20 error lines and "... and 5 more."
    private String formatValidationErrors(List<SAXParseException> errors) {
        int numErrors = Math.min(errors.size(), maxSchemaErrors);
        StringBuilder buf = new StringBuilder();
        buf.append(ConfigMessages.formatMessage("config.schema.mismatch.header", "Project file does not match the install4j schema."));
        buf.append(' ');
        buf.append(ConfigMessages.formatMessage("config.schema.issue.count.message", "Found {0,choice,1#1 issue|1<{0} issues}:", errors.size()));
        buf.append('\n');
        for (int i = 0; i < numErrors; i++) {
            SAXParseException error = errors.get(i);
            // SAX reports a column it does not know as a non-positive number, and such errors are
            // printed with the line only.
            if (error.getColumnNumber() > 0) {
                buf.append(ConfigMessages.formatMessage("config.schema.issue.column.message", "  line {0,comment:line number}:{1,comment:column number} - {2,comment:validation error}", error.getLineNumber(), error.getColumnNumber(), error.getMessage()));
            } else {
                buf.append(ConfigMessages.formatMessage("config.schema.issue.message", "  line {0,comment:line number} - {1,comment:validation error}", error.getLineNumber(), error.getMessage()));
            }
            buf.append('\n');
        }
        if (errors.size() > numErrors) {
            buf.append(ConfigMessages.formatMessage("config.schema.issue.more.message", "  ... and {0,comment:number of remaining issues} more.", errors.size() - numErrors));
            buf.append('\n');
        }
        return buf.toString();
    }

    @Override
    protected void writeSettings(Element root) {
        if (usingTemplates) {
            applyRootElement(root);
        } else {
            readProjectBody(root);
        }
    }

    @XsdIgnore
    private void applyRootElement(Element root) {
        writeAttribute(root, APPLICATION_TEMPLATES_ELEMENT, true);
        installerGui.writeTo(root);
    }

    private void readProjectBody(Element root) {
        generalConfig.writeTo(root);
        fileSettings.writeTo(root);
        launchers.writeTo(root);
        installerGui.writeTo(root);
        mediaSets.writeTo(root);
        buildConfig.writeTo(root);
    }

    @Override
    protected String getCurrentVersion() {
        // The install4j.version system property replaces the built-in version unless it is empty.
        String property = System.getProperty(VERSION_PROPERTY);
        return property != null && !property.isEmpty() ? property : Install4JApplication.VERSION;
    }

    @Override
    protected int getCurrentSequence() {
        return LAYOUT_VERSION;
    }

    @Override
    protected File getMigrationBaseDir() {
        return Install4JApplication.getInstance().getTemplateDir();
    }

    @Override
    protected SettingsSection createSettingsNode() {
        return new ConfigFileCopier();
    }

    public void resetDefaults() {
        installerGui.removeAllBeanChangeListeners();
    }

    @NotNull
    public synchronized Install4JConfig getMergedProject(MergedProject project) throws IOException {
        String path = project.resolveProjectFilePath();
        Install4JConfig proj = Install4JApplication.getInstance().findOpenConfig(path);
        if (proj == null) {
            CachedProject cp = cachedProjects.get(path);
            if (cp == null || cp.isStale()) {
                try {
                    cp = new CachedProject(loadProjectWith(path, getVariables().getFileMap(), applicationId), path);
                } catch (JDOMException e) {
                    throw new IOException(e);
                }
                cachedProjects.put(path, cp);
            }
            proj = cp.getProject();
        }
        return proj;
    }

    // Does the same lookup as getMergedProject without loading anything. It is true when the
    // project is open, or cached and not stale. An IOException from resolving the path is printed
    // and gives false.
    public boolean hasLoadedProject(MergedProject project) {
        try {
            String path = project.resolveProjectFilePath();
            Install4JConfig proj = Install4JApplication.getInstance().findOpenConfig(path);
            if (proj != null) {
                return true;
            } else {
                synchronized (this) {
                    CachedProject cp = cachedProjects.get(path);
                    return cp != null && !cp.isStale();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // True when this project or any transitively merged project has a launcher whose Java launcher
    // config is modular.
    public boolean needsRecompile() {
        return hasPendingChanges(new HashSet<>());
    }

    private boolean hasPendingChanges(Set<Install4JConfig> handledProjects) {
        if (hasLocalChanges()) {
            return true;
        }
        try {
            for (Install4JConfig project : generalConfig.getMergedProjects().loadProjects()) {
                // add returns false for a project already visited, so a project that is shared or
                // part of a cycle is checked only once.
                if (handledProjects.add(project)) {
                    if (project.hasPendingChanges(handledProjects)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // A merged project that fails to load is printed and counted as having no change.
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasLocalChanges() {
        for (Launcher entry : launchers.getItems()) {
            if (entry.getExecutableConfig().getJavaLauncherConfig().isModular()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStaleProjects() {
        return hasStaleDependency(new HashSet<>());
    }

    // Returns false at once when this project does not shrink the runtime. Otherwise it returns
    // false as soon as a not-yet-visited merged project reports false. It returns true when all
    // visited ones report true, when there are none, or when loading fails. For example, shrink on
    // here but off in a merged project gives false.
    private boolean hasStaleDependency(Set<Install4JConfig> handledProjects) {
        if (!generalConfig.isShrinkRuntime()) {
            return false;
        }
        try {
            for (Install4JConfig mergedProject : generalConfig.getMergedProjects().loadProjects()) {
                if (handledProjects.add(mergedProject)) {
                    if (!mergedProject.hasStaleDependency(handledProjects)) {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    // Depth-first search: this project's installer GUI is searched first, then each merged project
    // in list order, recursively. The first match is returned, and a load failure is printed and
    // ends in null if nothing matched before it.
    public BeanConfig2 findDependency(BeanConfig2.ConfigVisitor visitor, boolean recurseIntoScreens) {
        BeanConfig2 beanConfig = installerGui.findBeanMatching(visitor, recurseIntoScreens);
        if (beanConfig != null) {
            return beanConfig;
        }
        try {
            for (Install4JConfig mergedProject : generalConfig.getMergedProjects().loadProjects()) {
                beanConfig = mergedProject.findDependency(visitor, recurseIntoScreens);
                if (beanConfig != null) {
                    return beanConfig;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void compileTo(AbstractInstallerCompiler compiler) throws BundleException {
        // This project's variables are applied first, then each merged project is compiled into
        // the same compiler through the getMergedProject cache. A merged project that fails to
        // load is printed and skipped.
        getVariables().applyTo(compiler);
        for (MergedProject entry : generalConfig.getMergedProjects().getEntries()) {
            try {
                Install4JConfig project = getMergedProject(entry);
                project.compileTo(compiler);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Merged projects are collected first, so putAll lets this project's values overwrite entries
    // with the same name; for example, merged foo=1 and local foo=2 leave foo=2. Merged projects
    // are always called with cloneVariables false.
    public void collectVariables(Map<String, String> result, boolean cloneVariables) throws IOException {
        for (Install4JConfig mergedProject : generalConfig.getMergedProjects().loadProjects()) {
            mergedProject.collectVariables(result, false);
        }
        result.putAll(getVariables().getValues(cloneVariables));
    }

    public <T extends ProjectNode> T findInProject(String id, ProjectFinder<T> finder) {
        // The id is split at the first colon. For example, "common:s5" looks up "s5" in the merged
        // project with id "common", and "a:b:c" looks up "b:c" in "a". An unknown prefix gives
        // null, and an id with no colon is searched in this project.
        int i = id.indexOf(':');
        if (i > -1) {
            String projectName = id.substring(0, i);
            MergedProject entry = generalConfig.getMergedProjects().getById(projectName);
            if (entry == null) {
                return null;
            }
            String localId = id.substring(i + 1);
            try {
                Install4JConfig project = getMergedProject(entry);
                return finder.find(project, localId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return finder.find(this, id);
        }
    }

    // null gives null, and an unqualified id is returned as is. A qualified id has its prefix
    // replaced by the merged project's application id; for example, "lib:123" becomes that
    // project's application id + ":123". An unknown or unloadable merged project raises
    // BundleException.
    public String resolveQualifiedId(@Nullable String applicationId) throws BundleException {
        if (applicationId == null) {
            return null;
        }
        int i = applicationId.indexOf(':');
        if (i > -1) {
            String mergedId = lookupMergedProject(applicationId.substring(0, i), applicationId.substring(i + 1));
            if (mergedId == null) {
                throw new BundleException(ConfigMessages.formatMessage("config.merged.project.notFound.error", "The merged project for the setup application with ID {0,comment:application ID} was not found", applicationId));
            }
            return mergedId;
        }
        return applicationId;
    }

    @Nullable
    private String lookupMergedProject(String id, String localId) {
        MergedProject mergedProject = generalConfig.getMergedProjects().getById(id);
        if (mergedProject == null) {
            return null;
        }
        try {
            // Loads through MergedProject.loadMergedProject, not the getMergedProject cache.
            Install4JConfig project = mergedProject.loadMergedProject();
            return project.getGeneralConfig().getApplicationId(true) + ':' + localId;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @FunctionalInterface
    public interface ProjectFinder<T> {
        T find(Install4JConfig project, String id);
    }

    /**
     * A loaded merged project that is considered stale once its file's modification time changes.
     */
    private static class CachedProject {
        private Install4JConfig project;
        private File file;
        private long modifiedTime;

        private CachedProject(@NotNull Install4JConfig project, @NotNull String fileName) {
            this.project = project;
            this.file = new File(fileName);
            // The time is taken once, right after the load. isStale compares it for exact
            // equality, so any change counts, including a deleted file, for which
            // File.lastModified returns 0.
            modifiedTime = file.lastModified();
        }

        @NotNull
        public Install4JConfig getProject() {
            return project;
        }

        public boolean isStale() {
            return file.lastModified() != modifiedTime;
        }
    }
}
