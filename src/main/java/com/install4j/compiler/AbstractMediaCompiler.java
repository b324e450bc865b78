package com.install4j.compiler;

import com.welneria.codeeditor.compiler.ScriptCompileException;
import com.welneria.codeeditor.keymap.JavaVersion;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.compiler.bundle.CustomCodeBundler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.script.CompletionContext;
import com.install4j.compiler.script.ScriptClassCompiler;
import com.install4j.config.LauncherEntry;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.media.Config;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

/**
 * Base of the compilers of installer media, whose content goes into content archives that the
 * installer extracts (as opposed to archives whose files are the installation).
 */
public abstract class AbstractMediaCompiler extends AbstractInstallerCompiler implements com.install4j.compiler.archive.ArchiveWriter {
    /**
     * File in the installer tree that describes the content archives (count, sizes, components
     * and file name of each archive).
     */
    public static final String CONTENT_PROPERTIES_NAME = "i4jcontent.properties";

    /**
     * The files the installer carries (its configuration, custom code and content archives);
     * the distribution tree whose files go into the content archives is {@link #getCache()}.
     */
    private final FileEntry installerFiles = FileEntry.createRoot(this);

    protected AbstractMediaCompiler(Config media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    /**
     * The media configuration of this compiler (the base of all installer media).
     */
    public MacosMediaBase getMediaConfig() {
        return (MacosMediaBase) getOwner();
    }

    @Override
    protected boolean isInstallerMode() {
        return true;
    }

    @Override
    public FileEntry getRootEntry() {
        return installerFiles;
    }

    /**
     * The bean of the installer application of the project.
     */
    protected InstallerApplication getInstallerApplication() {
        return (InstallerApplication) getInstallerApplicationConfig().getOrInstantiateBean();
    }

    protected ApplicationConfig getInstallerApplicationConfig() {
        return getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
    }

    /**
     * The installer runs the runtime's installer main class with the VM parameters of the
     * installer application.
     */
    protected void setInstallerArguments(JavaLauncherConfig javaLauncherConfig) {
        javaLauncherConfig.setMainClass(installerClassName);
        appendJvmArguments(getInstallerApplication(), getInstallerApplicationConfig(), javaLauncherConfig);
    }

    /**
     * A fresh launcher entry for the installer executable, named after the media file and
     * resolving the project's variables.
     */
    protected LauncherEntry createInstallerConfig() {
        LauncherEntry launcherEntry = new LauncherEntry(getConfig().getVariables());
        ExecutableSettings executableSettings = launcherEntry.getLauncherSettings();
        executableSettings.setExecutableName(getMediaFileName());
        executableSettings.setExecutableMode(ExecutableMode.GUI);
        executableSettings.setCreateExecutable(true);
        return launcherEntry;
    }

    /**
     * Adds the platform-specific files to the distribution tree before the content archives are
     * written.
     */
    protected abstract void prepareContent(FileEntry cache) throws IOException;

    /**
     * Writes the media file into the output directory. The children of {@code installerFiles} are
     * the files the installer carries; top-level files whose names are in {@code secondaryFiles}
     * are the content archives.
     */
    protected abstract File createMediaFile(ProgressMapper progressMapper, FileEntry installerFiles, Set<String> secondaryFiles) throws InterruptedException, IOException, BundleException;

    /**
     * Prepares the content now; the content archives and the media file itself are written by
     * the returned step, which the media compiler runs on its compressor threads. Archives get the
     * first half of the progress range, the media file the second half.
     */
    @Override
    public MediaFileCallable buildMedia(File mediaDir, Set<String> derivedFileNames, ProgressMapper progressMapper) throws BundleException, InterruptedException, IOException {
        prepareContent(getCache());
        // the custom code, the compiled scripts, the messages and the launcher integrations
        new CustomCodeBundler(false, isPack200() && !getConfigContext().getBuildOptions().isCompressionDisabled(), getBitness(), this, this)
                .addCustomFiles(getRootEntry(), getCollectedFiles(), getLaunchers(), getSkippedApplications(), null);
        chooseDataFileName(derivedFileNames, true);
        return new DeferredMediaFile(derivedFileNames, progressMapper, useLzmaCompression());
    }

    /**
     * The distinct component sets of all files in the distribution tree, in tree order. Each set
     * becomes one content archive.
     */
    protected List<Set<Integer>> getComponentSets() {
        Set<Set<Integer>> componentSets = new LinkedHashSet<>();
        collectComponentSets(getCache(), componentSets);
        return new ArrayList<>(componentSets);
    }

    @SuppressWarnings("unchecked")
    private void collectComponentSets(FileEntry parent, Set<Set<Integer>> componentSets) {
        for (FileEntry entry : parent.getChildren()) {
            if (entry.isFile()) {
                Set<Integer> ids = fileSelection.getComponentIds(entry.getPath());
                if (ids != null) {
                    componentSets.add(new HashSet<>(ids));
                }
            } else if (entry.isDirectory()) {
                collectComponentSets(entry, componentSets);
            }
        }
    }

    /**
     * Shrinks the runtime, writes the SBOMs (the embedded ones are files of the content) and writes
     * one content archive per component set into the installer tree, followed by the properties
     * that describe the archives.
     */
    private void writeInstallerContent(FileEntry installerFiles, Set<String> derivedFileNames, Set<String> secondaryFiles, ProgressMapper progressMapper) throws IOException, InterruptedException, BundleException {
        shrinkRuntime();
        finishSbom();

        List<Set<Integer>> componentSets = getComponentSets();
        long totalContentSize = 0;
        for (Set<Integer> components : componentSets) {
            totalContentSize += fileSelection.getContentSize(components);
        }
        // Avoids a division by zero in writeContentFile when every file is empty.
        totalContentSize = Math.max(1, totalContentSize);

        Properties contentProperties = new Properties();
        float baseProgress = 0;
        int archiveIndex = 0;
        for (Set<Integer> components : componentSets) {
            getConfigContext().checkCanceled();
            Set<String> before = installerFiles.getChildren().stream().map(FileEntry::getName).collect(Collectors.toSet());
            baseProgress = writeContentFile(progressMapper, installerFiles, derivedFileNames, contentProperties, getBaseName(), archiveIndex++, totalContentSize, baseProgress, components);
            for (FileEntry child : installerFiles.getChildren()) {
                if (!before.contains(child.getName())) {
                    secondaryFiles.add(child.getName());
                }
            }
        }
        contentProperties.setProperty("content.archives", String.valueOf(archiveIndex));

        File contentPropertiesFile = new File(getOutputFile(), CONTENT_PROPERTIES_NAME);
        try (OutputStream out = new FileOutputStream(contentPropertiesFile)) {
            contentProperties.store(out, null);
        }
        installerFiles.addFile(CONTENT_PROPERTIES_NAME, contentPropertiesFile);
    }

    private class DeferredMediaFile implements MediaFileCallable, CompressionFlag {
        private final Set<String> derivedFileNames;
        private final ProgressMapper progressMapper;
        private final boolean compressed;

        DeferredMediaFile(Set<String> derivedFileNames, ProgressMapper progressMapper, boolean compressed) {
            this.derivedFileNames = derivedFileNames;
            this.progressMapper = progressMapper;
            this.compressed = compressed;
        }

        @Override
        public boolean isCompressed() {
            return compressed;
        }

        @Override
        public File call() throws BundleException, IOException, InterruptedException {
            FileEntry installerFiles = getRootEntry();
            Set<String> secondaryFiles = new HashSet<>();
            writeInstallerContent(installerFiles, derivedFileNames, secondaryFiles, new ProgressMapper(0f, 0.5f, progressMapper));
            File mediaFile = createMediaFile(new ProgressMapper(0.5f, 1f, progressMapper), installerFiles, secondaryFiles);
            onFileReady(mediaFile);
            return mediaFile;
        }
    }

    /**
     * Compiles the static members of the custom code and the scripts of the enabled beans of the
     * installer applications into the custom directory, against the custom code, so that their
     * classes go into user.jar. Static members or a script that do not compile fail the build.
     */
    @Override
    public void processCustomDirectory(FileEntry copyContext, File customDir, boolean updateOnly, Bitness bitness) throws IOException, BundleException {
        ScriptClassCompiler scriptCompiler = ScriptClassCompiler.getInstance();
        scriptCompiler.setClassLoader(getConfig().getInstallerGui().getCustomCode().getCachedClassLoader());
        JavaVersion version = JavaVersion.fromString(getConfig().getGeneralConfig().getJavaMinVersionOrDefault());
        // The static members are wrapped as their editor's Test Compile wraps them, and every script imports them.
        String staticMembers = getConfig().getInstallerGui().getCustomCode().getStaticMembers().getCode();
        String staticMembersClass = staticMembers.isBlank() ? null : "com.install4j.script.I4jScript_Static";
        if (staticMembersClass != null) {
            try {
                scriptCompiler.prepare(new CompletionContext(staticMembersClass), List.of());
                scriptCompiler.compile(staticMembers, customDir, version);
            } catch (ScriptCompileException e) {
                throw new BundleException(CompilerMessages.message("staticMembers.compile.error.message", "The static members of the custom code do not compile:\n{0,comment:compiler errors}", e.getMessage()));
            }
        }
        for (ApplicationConfig application : getConfig().getInstallerGui().getApplications()) {
            List<BeanConfig2<?>> beans = new ArrayList<>();
            application.findConfig(new BeanConfig2.ConfigVisitor() {
                @Override
                public boolean visit(BeanConfig2 bean) {
                    if (bean.isEnabled() && bean.getBeanInfo() != null) {
                        beans.add(bean);
                    }
                    return false;
                }
            });
            for (BeanConfig2<?> bean : beans) {
                for (PropertyDescriptor descriptor : bean.getBeanInfo().getPropertyDescriptors()) {
                    try {
                        if (descriptor instanceof ScriptPropertyDescriptor scriptDescriptor
                                && descriptor.getReadMethod().invoke(bean.getOrInstantiateBean()) instanceof ScriptProperty script && !script.isEmpty()) {
                            scriptCompiler.compileScript(script.getValue(), customDir, bean, bean.getConfigType(), application.getId(), null,
                                    InstallerMode.fromKey(application.getId()), scriptDescriptor.getReturnType(), scriptDescriptor.getParameters(), version, staticMembersClass);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IOException(e);
                    } catch (ScriptCompileException e) {
                        throw new BundleException(CompilerMessages.message("script.compile.error.message", "The script \"{0,comment:property name}\" of {1,comment:bean name} does not compile:\n{2,comment:compiler errors}",
                                descriptor.getDisplayName(), bean.getDisplayName(), e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * Custom code jars need no further processing: the scripts are compiled against them
     * through the class loader of the custom code.
     */
    @Override
    public void processJar(JarFile jar, BuildLogger logger, File jarFile) {
    }

    /**
     * The link file that the bundler put in place of the archive goes into the content archive of
     * the archive's components; the installer takes the archive from its "user" directory.
     */
    @Override
    public void addInstalledArchive(String archivePath) {
        String path = archivePath.replace('\\', '/');
        FileEntry link = getCache().getEntry(path + ".i4jlnk");
        if (link != null) {
            fileSelection.replace(path, link);
        }
    }

    /**
     * Implemented by media file tasks that can tell whether they compress their content, so that the
     * media compiler can limit the number of compressing threads.
     */
    public interface CompressionFlag {
        boolean isCompressed();
    }
}
