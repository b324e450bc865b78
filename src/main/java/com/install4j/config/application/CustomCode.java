/*
 * Keeps the project's list of custom code entries, reads and writes them as XML, and builds class
 * loaders over them together with the entries of merged projects. getEntries supplies the combined
 * list to both kinds of loader. getCachedClassLoader builds a resources-only loader that is
 * rebuilt whenever that list changes. acquireClassLoader builds a full loader, installs it as the
 * calling thread's context class loader and records the thread. When entries change,
 * refreshClassLoader or resetClassLoader switch those threads back to the startup context loader,
 * drop both loaders and flush bean caches. The nested ClassPathLoader turns entries into URLs,
 * packing single class files into a temporary jar first.
 */
package com.install4j.config.application;

import com.welneria.internal.io.PathUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementAs;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdMergesIntoCaller;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.zip.ZipArchiveBuilder;
import com.install4j.log.compile.AbstractCompiler;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.InstallerGui;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.settings.config.StaticMembers;
import com.install4j.log.compile.BundleLocator;
import com.install4j.build.HtmlReportExporter;
import com.install4j.c.e.e.customcode.CustomCodeSelector.CustomCodeCellRenderer;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jdom2.Element;

@XsdComplexType
public class CustomCode extends ProjectNode {

    @XsdElementName
    @XsdDoc(value = "Sources of custom Java code (.class files, jars, archives, scan directories) added to the installer classpath. Custom screens, actions, and form components reference classes from these sources via 'beanClass'. → doc/api/")
    @XsdContainsChildren({FileEntry.class, DirectoryEntry.class, ScanDirectoryEntry.class, ArchiveEntry.class, ResourceEntry.class})
    private static final String CUSTOM_CODE_ELEMENT = "customCode";

    /**
     * Context class loader of the thread that initialized this class; threads are switched back to
     * it when the full loader is discarded or released.
     */
    private static final ClassLoader parentClassLoader = Thread.currentThread().getContextClassLoader();
    private static final String STATIC_MEMBERS_NAME = "staticMembers";

    @XsdElementAs(STATIC_MEMBERS_NAME)
    private StaticMembers staticMembers;

    /**
     * Entries defined in this project only; getEntries adds those of merged projects on top.
     */
    private List<CustomCodeEntry> customCodeEntries;


    /**
     * Full loader (resourcesOnly false) handed out by acquireClassLoader.
     * restoreContextClassLoader compares threads against this field, so it must still be set while
     * threads are being restored.
     */
    private ClassPathLoader currentClassLoader;
    /**
     * Loader built with resourcesOnly true by getCachedClassLoader, kept apart from
     * currentClassLoader and never installed on threads here.
     */
    private ClassPathLoader cachedClassLoader;
    /**
     * Set while resetClassLoader runs. The synchronized monitor is reentrant, so a nested call on
     * the same thread would otherwise get through; with the flag it returns at once.
     */
    private boolean reloading;

    /**
     * Threads that acquired the full loader, held weakly so that finished threads can be
     * garbage-collected without being removed by hand.
     */
    private final Set<Thread> loaderThreads = Collections.newSetFromMap(new WeakHashMap<Thread, Boolean>());

    public CustomCode(ProjectFile root) {
        super(root);
        staticMembers = new StaticMembers(root, STATIC_MEMBERS_NAME);
        customCodeEntries = new ArrayList<>();
    }

    public StaticMembers getStaticMembers() {
        return staticMembers;
    }

    public List<CustomCodeEntry> getCustomCodeEntries() {
        return customCodeEntries;
    }

    /**
     * Copies this project's entries first, then appends the own entries of each merged project;
     * projects merged into those are not followed. If loading merged projects throws IOException,
     * the entries gathered so far are returned, and the trace is printed unless schema validation
     * testing is on.
     */
    public List<CustomCodeEntry> getEntries() {
        List<CustomCodeEntry> entries = new ArrayList<>(customCodeEntries);
        try {
            Install4JConfig install4JConfig = (Install4JConfig) getRoot();
            for (Install4JConfig launcher : install4JConfig.getGeneralConfig().getMergedProjects().loadProjects()) {
                entries.addAll(launcher.getInstallerGui().getCustomCode().getCustomCodeEntries());
            }
        } catch (IOException e) {
            if(!Install4JApplication.SCHEMA_VALIDATION_TEST) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    public synchronized void clearCachedClassLoader() {
        cachedClassLoader = null;
    }

    /**
     * Rebuilds on first use, or when the current combined entries no longer equal the snapshot the
     * loader holds, so callers get a loader for the present list.
     */
    public synchronized ClassPathLoader getCachedClassLoader() {
        List<CustomCodeEntry> allEntries = getEntries();
        if (cachedClassLoader == null || !cachedClassLoader.matchesEntries(allEntries)) {
            cachedClassLoader = new ClassPathLoader(allEntries, true);
        }
        return cachedClassLoader;
    }

    /**
     * Refreshes first so that a stale loader is dropped, then lazily builds the full loader, which
     * also puts directory entries on its URL path. The calling thread is recorded and gets the
     * loader as its context class loader, so resetClassLoader can later switch it back.
     */
    public synchronized ClassPathLoader acquireClassLoader() {
        refreshClassLoader();
        if (currentClassLoader == null) {
            List<CustomCodeEntry> allEntries = getEntries();
            currentClassLoader = new ClassPathLoader(allEntries, false);
        }
        loaderThreads.add(Thread.currentThread());
        Thread.currentThread().setContextClassLoader(currentClassLoader);
        return currentClassLoader;
    }

    public synchronized void resetClassLoader() {
        if (reloading) {
            return;
        }
        // Must run before currentClassLoader is cleared, since restoreContextClassLoader matches
        // threads against that field.
        restoreContextClassLoaders();

        reloading = true;
        try {
            InstallerGui launcherConfig = ((Install4JConfig) getRoot()).getInstallerGui();
            launcherConfig.releaseBeanInstances();
            // Introspector.flushCaches discards BeanInfo cached for classes of the old loader.
            // fireBeanChanged then runs with both loader fields null, so any loader requested from
            // it is built fresh.
            Introspector.flushCaches();
            currentClassLoader = null;
            cachedClassLoader = null;
            launcherConfig.fireBeanChanged();
        } finally {
            // Cleared in finally so that an exception thrown by listeners does not leave later
            // resets disabled.
            reloading = false;
        }
    }

    /**
     * Covers the recorded threads plus every thread in the caller's thread group. enumerate fills
     * only as many slots as there are live threads, so trailing slots may stay null, which
     * restoreContextClassLoader tolerates.
     */
    private void restoreContextClassLoaders() {
        for (Thread thread : loaderThreads) {
            restoreContextClassLoader(thread);
        }
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        Thread[] threads = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(threads);
        for (Thread thread : threads) {
            restoreContextClassLoader(thread);
        }
    }

    private void restoreContextClassLoader(Thread thread) {
        // Only threads whose context loader equals the current full loader are touched; a thread
        // using any other loader keeps it.
        if (thread != null && thread.getContextClassLoader() != null && thread.getContextClassLoader().equals(currentClassLoader)) {
            thread.setContextClassLoader(parentClassLoader);
        }
    }

    /**
     * Does nothing until a full loader exists; after that, a changed combined entry list triggers
     * a full reset.
     */
    public void refreshClassLoader() {
        if (currentClassLoader != null) {
            if (!currentClassLoader.matchesEntries(getEntries())) {
                resetClassLoader();
            }
        }
    }


    @Override
    @XsdMergesIntoCaller
    public void writeTo(Element parent) {
        // Entries go into a customCode child, which is passed to addChildIfNotEmpty. Static
        // members are written straight into parent as a sibling of that child, not inside it.
        Element element = new Element(CUSTOM_CODE_ELEMENT);
        for (CustomCodeEntry entry : customCodeEntries) {
            entry.writeTo(element);
        }
        addChildIfNotEmpty(element, parent);

        staticMembers.writeTo(parent);
    }

    @Override
    public void readFrom(Element parent) {
        // Static members are read only when their element exists; otherwise the current
        // StaticMembers values stay.
        Element valuesElement = parent.getChild(STATIC_MEMBERS_NAME);
        if (valuesElement != null) {
            staticMembers.readFrom(valuesElement);
        }

        // The entry list is replaced, not merged. Children whose name matches no entry type get
        // null from createEntry and are skipped, so unknown elements are dropped.
        customCodeEntries.clear();
        Element element = parent.getChild(CUSTOM_CODE_ELEMENT);
        if (element != null) {
            for (Object o : element.getChildren()) {
                Element entryElement = (Element) o;
                CustomCodeEntry entry = readEntry(entryElement);
                if (entry != null) {
                    customCodeEntries.add(entry);
                }
            }
        }
    }

    private CustomCodeEntry readEntry(Element element) {
        CustomCodeEntry entry = createEntry(element);
        if (entry != null) {
            entry.readFrom(element);
        }
        return entry;
    }

    /**
     * Maps the XML element name to an entry class through each class's ELEMENT_NAME and creates an
     * empty entry, which readEntry then fills.
     */
    private CustomCodeEntry createEntry(Element element) {
        CustomCodeEntry entry;
        switch (element.getName()) {
            case FileEntry.ELEMENT_NAME:
                entry = new FileEntry(getRoot());
                break;
            case DirectoryEntry.ELEMENT_NAME:
                entry = new DirectoryEntry(getRoot());
                break;
            case ScanDirectoryEntry.ELEMENT_NAME:
                entry = new ScanDirectoryEntry(getRoot());
                break;
            case ArchiveEntry.ELEMENT_NAME:
                entry = new ArchiveEntry(getRoot());
                break;
            case ResourceEntry.ELEMENT_NAME:
                entry = new ResourceEntry(getRoot());
                break;
            default:
                entry = null;
        }
        return entry;
    }

    /**
     * Rewrites the path of each entry of this project, not of merged projects, through
     * Install4JConfig.resolvePath with the two given directories.
     */
    public void copyEntriesTo(File installerDir, File compilerDir) {
        List<CustomCodeEntry> customCodeEntries = getCustomCodeEntries();
        for (CustomCodeEntry customCodeEntry : customCodeEntries) {
            customCodeEntry.setPath(Install4JConfig.resolvePath(customCodeEntry.getPath(false), installerDir, compilerDir));
        }
    }

    /**
     * Copies a file into classesDir. A .class file is placed under its package path, and sibling
     * inner class files are copied with it. Example: class a.b.Foo read from Foo.class gives root
     * path a/b, so Foo.class and any Foo$1.class in the same folder land in classesDir/a/b. A
     * class without a package, or one that fails to parse (a warning is logged), keeps classesDir
     * as given. Other files are copied directly.
     */
    public static void addClassFile(File source, File classesDir, BuildLogger logger) throws IOException {
        String fileName = source.getName();
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".class")) {

            try {
                // Dots are turned into slashes so that the class name becomes a relative directory
                // path.
                String internalName = ClassFileReader.readFromFile(source).getThisClassName().replace('.', '/');
                // A name without a slash has no package, so the class stays at the top of
                // classesDir.
                if (internalName.indexOf('/') > 0) {
                    String rootPath = internalName.substring(0, internalName.lastIndexOf('/'));
                    logger.verbose(ConfigMessages.formatMessage("customCode.class.rootPath.verbose", "root path for this class is {0,comment:root path}", new Object[]{rootPath}));
                    classesDir = new File(classesDir, rootPath);
                    classesDir.mkdirs();
                }
            } catch (InvalidByteCodeException e) {
                logger.warning(ConfigMessages.formatMessage("customCode.invalidClassFile.warning", "{0,comment:file path} is not a valid class file. It will not be added to the custom code jar file.", new Object[]{source.getAbsolutePath()}), "customCodeInvalidClassFile");
            }

            // Drops the six characters of .class and adds $. For example, Foo.class gives the
            // prefix Foo$, which is how the compiler names nested and anonymous classes.
            final String innerClassStart = fileName.substring(0, fileName.length() - 6) + "$";
            File[] files = source.getParentFile().listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.isDirectory() && f.getName().startsWith(innerClassStart)) {
                        logger.verbose(ConfigMessages.formatMessage("customCode.innerClass.found.verbose", "found inner class {0,comment:class file name}", new Object[]{f.getName()}));
                        PathUtil.copyFile(f, new File(classesDir, f.getName()));
                    }
                }
            }
        }
        PathUtil.copyFile(source, new File(classesDir, fileName));
    }

    public void writeReport(PrintWriter out) {
        // Writes one row: the localized title, already HTML-escaped, against the rendered list of
        // this project's own entries.
        HtmlReportExporter.writeKeyValueTable(out, new String[][]{{ConfigMessages.formatMessage("custom.code.report.title", "Custom code &amp; Resources", new Object[0]), buildReportText()}});
    }

    private String buildReportText() {
        return HtmlReportExporter.renderListToHtml(getCustomCodeEntries(), new CustomCodeCellRenderer(this::getRoot), true);
    }

    /**
     * True if the combined list holds a FileEntry or DirectoryEntry; scan directory, archive and
     * resource entries do not count.
     */
    public boolean hasClassEntries() {
        for (CustomCodeEntry entry : getEntries()) {
            if (entry instanceof FileEntry || entry instanceof DirectoryEntry) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only restores the threads' context loaders. currentClassLoader is kept, so a later
     * acquireClassLoader hands out the same loader unless the entries changed.
     */
    public void releaseClassLoaders() {
        restoreContextClassLoaders();
    }

    /**
     * Each nested type's ELEMENT_NAME is the XML element name matched in createEntry. Single file
     * entries are never added as URLs; buildJarFile copies them into the temporary jar.
     */
    @XsdComplexType
    public static class FileEntry extends CustomCodeEntry {

        @XsdElementName
        @XsdDoc(value = "Single .class or .jar file added to the custom code classpath.")
        private static final String ELEMENT_NAME = "file";

        public FileEntry(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    /**
     * A directory entry is a URL on the full loader; for the resources-only loader its contents
     * are packed into the temporary jar instead.
     */
    @XsdComplexType
    public static class DirectoryEntry extends CustomCodeEntry {

        @XsdElementName
        @XsdDoc(value = "Directory of compiled .class files added to the custom code classpath as a classes root.")
        private static final String ELEMENT_NAME = "directory";

        public DirectoryEntry(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    @XsdComplexType
    public static class ScanDirectoryEntry extends CustomCodeEntry {

        @XsdElementName
        @XsdDoc(value = "Directory whose contained .jar files are added to the custom code classpath. Re-scanned on every build.")
        private static final String ELEMENT_NAME = "scanDirectory";

        public ScanDirectoryEntry(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }

        /**
         * Returns null when the directory cannot be listed, as File.list does; otherwise it
         * returns one File per matching name, resolved against the scan directory.
         */
        public File[] getJarFiles() {
            File dir = getScanDirectory();
            String[] dirList = listJarNames();
            if (dirList == null) {
                return null;
            } else {
                File[] files = new File[dirList.length];
                for (int i = 0; i < dirList.length; i++) {
                    files[i] = new File(dir, dirList[i]);
                }
                return files;
            }
        }

        public String[] listJarNames() {
            // Case-insensitive suffix check on jar or zip.
            return getScanDirectory().list((dir, name) -> {
                name = name.toLowerCase(Locale.ROOT);
                return name.endsWith("jar") || name.endsWith("zip");
            });
        }

        private File getScanDirectory() {
            return BundleLocator.resolveFile(getPath("."), getRoot());
        }

    }

    /**
     * buildUrls adds its resolved path as a URL to both kinds of loader.
     */
    @XsdComplexType
    public static class ArchiveEntry extends CustomCodeEntry {

        @XsdElementName
        @XsdDoc(value = "Zip archive whose contents are extracted onto the custom code classpath.")
        private static final String ELEMENT_NAME = "archive";

        public ArchiveEntry(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    /**
     * buildUrls and buildJarFile skip this type, so neither loader built here includes it.
     */
    @XsdComplexType
    public static class ResourceEntry extends CustomCodeEntry {

        @XsdElementName
        @XsdDoc(value = "Resource file (e.g. images, properties) added to the installer classpath as-is.")
        private static final String ELEMENT_NAME = "resource";

        public ResourceEntry(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    /**
     * URL class loader over a snapshot of the entries that callers compare against to detect
     * changes. The single-argument URLClassLoader constructor gives it the system class loader as
     * parent.
     */
    public static class ClassPathLoader extends URLClassLoader {
        private static int instanceCounter = 0;

        /**
         * Synchronized so that loaders built on several threads still get distinct ids; the first
         * loader gets id 1.
         */
        static synchronized private int nextInstanceId() {
            return ++instanceCounter;
        }
        private int instanceId = nextInstanceId();

        /**
         * The temporary jar, if any, comes first and so is searched first. Then, per entry: file
         * and resource entries are skipped; directory entries are skipped when resourcesOnly is
         * true, since they are already in the jar; scan directories add each listed jar; all
         * others add their resolved path. A malformed URL drops only that entry.
         */
        private static URL[] buildUrls(List<CustomCodeEntry> entries, boolean resourcesOnly) {
            List<URL> urls = new ArrayList<>(entries.size());
            File jarFile = buildJarFile(entries, resourcesOnly);
            if (jarFile != null) {
                try {
                    urls.add(jarFile.toURI().toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            for (CustomCodeEntry entry : entries) {
                try {
                    if (!(entry instanceof FileEntry || entry instanceof ResourceEntry || (resourcesOnly && entry instanceof DirectoryEntry))) {
                        if (entry instanceof ScanDirectoryEntry) {
                            File[] jarFiles = ((ScanDirectoryEntry) entry).getJarFiles();
                            if (jarFiles != null) {
                                for (File f : jarFiles) {
                                    urls.add(f.toURI().toURL());
                                }
                            }
                        } else {
                            File file = BundleLocator.resolveFile(entry.getPath("."), entry);
                            urls.add(file.toURI().toURL());
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return urls.toArray(new URL[0]);
        }

        // Packs single class files (and, if requested, class directories) into a temporary jar; returns null if it stays empty
        private static File buildJarFile(List<CustomCodeEntry> entries, boolean resourcesOnly) {
            File jarFile = null;
            File tmpDir = null;
            try {
                // Passing null as the directory puts the jar in the default temp folder.
                // deleteOnExit removes it when the JVM exits, while the sibling .dir staging
                // folder is removed in finally.
                jarFile = File.createTempFile("i4j", ".jar", null);
                jarFile.deleteOnExit();
                tmpDir = new File(jarFile.getAbsolutePath() + ".dir");
                tmpDir.mkdir();
                for (CustomCodeEntry entry : entries) {
                    try {
                        if (entry instanceof FileEntry) {
                            File file = BundleLocator.resolveFile(entry.getPath("."), entry);
                            addClassFile(file, tmpDir, BuildLogger.SILENT);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                ArchiveSink.CancelCheck cancelCheck = () -> false;
                ZipArchiveBuilder archive = new ZipArchiveBuilder(jarFile, 0, 0, cancelCheck, BuildLogger.SILENT, null);
                // The staged class tree goes in at the jar root, so the package paths built by
                // addClassFile become the jar's entry paths.
                AbstractCompiler.addDirectory(archive, tmpDir, "", true, cancelCheck, '/');
                if (resourcesOnly) {
                    for (CustomCodeEntry entry : entries) {
                        if (entry instanceof DirectoryEntry) {
                            File file = BundleLocator.resolveFile(entry.getPath("."), entry);
                            AbstractCompiler.addDirectory(archive, file, "", true, cancelCheck, '/');
                        }
                    }
                }
                archive.finish();
                // An empty jar is not returned, so buildUrls adds no URL for it.
                if (archive.getEntryCount() > 0) {
                    return jarFile;
                } else {
                    return null;
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (tmpDir != null) {
                    PathUtil.deleteRecursively(tmpDir);
                }
            }
        }

        private List<CustomCodeEntry> entries;

        public ClassPathLoader(List<CustomCodeEntry> entries, boolean resourcesOnly) {
            super(buildUrls(entries, resourcesOnly));
            this.entries = cloneEntries(entries);
        }

        public int getInstanceId() {
            return instanceId;
        }

        /**
         * List.equals compares element by element in order, using CustomCodeEntry.equals, so any
         * added, removed or reordered entry means no match.
         */
        public boolean matchesEntries(List<CustomCodeEntry> otherEntries) {
            return entries.equals(otherEntries);
        }

        private List<CustomCodeEntry> cloneEntries(List<CustomCodeEntry> entries) {
            List<CustomCodeEntry> clonedEntries = new ArrayList<>(entries.size());
            for (CustomCodeEntry entry : entries) {
                clonedEntries.add((CustomCodeEntry) entry.clone());
            }
            return clonedEntries;
        }
    }

}
