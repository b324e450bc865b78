package com.install4j.compiler.windows;

import com.install4j.compiler.BuildMode;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.config.LauncherEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher.config.InstallerFiles;
import com.install4j.launcher.settings.FileEntries;
import com.install4j.launcher2.ConfigStore;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.ExeBuilder;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the installer executable of a media file: the launcher of the installer application
 * with the installer files embedded, the string resources of the installer languages and the
 * installer-specific launch flags supplied by the hooks below.
 */
public abstract class InstallerLauncherBuilder extends LauncherBuilder {
    public static final int X86_ONLY_ID = 22001;
    public static final int STANDALONE_ID = 22002;
    public static final int EXTERNAL_LAUNCHER_ID = 22003;
    public static final int SUPPRESS_PROGRESS_ID = 22004;
    public static final int DPI_VALUE_ID = 22005;
    public static final int DIRECTORY_ARGUMENT_ID = 22006;
    public static final int SILENT_LAUNCHER_ID = 22007;
    public static final int SHOW_LOCATE_ID = 22008;
    public static final int VM_OPTIONS_IN_INSTALLER_ID = 22009;
    public static final int EMBED_RESOURCES_ID = 22010;
    /**
     * The number of file entries before the secondary installer files (the bundled JRE and the
     * primary installer files).
     */
    public static final int PRIMARY_FILE_COUNT_ID = 22011;

    private boolean embedResources;
    private int primaryFileCount;

    public InstallerLauncherBuilder(@NotNull Launcher launcher, boolean modernJre, @NotNull BuildLogger logger, @NotNull MediaCompiler compiler, @NotNull FileEntry installerFiles, boolean scramble) {
        super(launcher, modernJre, logger, compiler, installerFiles, scramble);
    }

    /**
     * Whether the string resources are embedded into the executable.
     */
    public void setEmbedResources(boolean embedResources) {
        this.embedResources = embedResources;
    }

    /**
     * The string resources of the default language.
     */
    public void addResource(Map<Integer, String> resources) {
        setResources(resources);
    }

    /**
     * The string resources of one installer language.
     */
    public void addResourceFile(LanguageRegistry.LanguageEntry languageEntry, Map<Integer, String> resources) {
        addBundleResources(languageEntry, resources);
    }

    /**
     * Embeds the installer files of the launcher entry (primary ones first) and writes the
     * installer executable to installerExe, with tempDirectory for intermediate files.
     */
    public void addInstallerFile(@NotNull File installerExe, @NotNull File tempDirectory) throws BundleException, InterruptedException {
        ConfigurableBase config = getConfig();
        FileEntries fileEntries = config.getAttributes();
        if (config instanceof LauncherEntry) {
            InstallerFiles installerFiles = ((LauncherEntry)config).getInstallerFiles();
            for (InstallerFiles.FileItem item : installerFiles.getFiles()) {
                fileEntries.addFileEntry(item.getPath(), item.getFile());
            }
            primaryFileCount = fileEntries.getFileEntries().size();
            for (InstallerFiles.FileItem item : installerFiles.getSecondaryFiles()) {
                fileEntries.addFileEntry(item.getPath(), item.getFile());
            }
        }
        build(installerExe, tempDirectory);
    }

    @Override
    protected ExeBuilder createExeBuilder(ConfigurableBase configurable, ConfigStore jvmSource, String jvmLocation, String productName, BuildMode buildMode) throws BundleException {
        ExeBuilder builder = super.createExeBuilder(configurable, jvmSource, jvmLocation, productName, buildMode);
        Map<Integer, String> properties = builder.getProperties();
        properties.put(X86_ONLY_ID, String.valueOf(isX86Only()));
        properties.put(STANDALONE_ID, String.valueOf(isStandaloneInstaller()));
        properties.put(EXTERNAL_LAUNCHER_ID, String.valueOf(isUseExternalLauncher()));
        properties.put(SUPPRESS_PROGRESS_ID, String.valueOf(isSuppressProgress()));
        properties.put(DPI_VALUE_ID, String.valueOf(getDpiValue()));
        properties.put(DIRECTORY_ARGUMENT_ID, getDirectoryArgument());
        properties.put(SILENT_LAUNCHER_ID, String.valueOf(isSilentLauncher()));
        properties.put(SHOW_LOCATE_ID, String.valueOf(isShowLocate()));
        properties.put(VM_OPTIONS_IN_INSTALLER_ID, String.valueOf(isVmOptionsInInstaller()));
        properties.put(EMBED_RESOURCES_ID, String.valueOf(embedResources));
        properties.put(PRIMARY_FILE_COUNT_ID, String.valueOf(primaryFileCount));
        return builder;
    }

    @Override
    protected String tempFilePrefix() {
        return "installer";
    }

    @Override
    protected boolean isConsoleInstaller() {
        return isConsoleExecutable();
    }

    @Override
    protected boolean isUseBundledJre() {
        return getCompiler().hasJreBundle();
    }

    @Override
    protected boolean isWaitForExit() {
        return true;
    }

    /**
     * Only a 32-bit JRE may run the installer.
     */
    protected abstract boolean isX86Only();

    /**
     * The executable carries all installer files itself.
     */
    protected abstract boolean isStandaloneInstaller();

    /**
     * The installer is started through a separate launcher executable.
     */
    protected abstract boolean isUseExternalLauncher();

    protected abstract boolean isSuppressProgress();

    /**
     * The DPI awareness of the installer process.
     */
    protected abstract int getDpiValue();

    protected abstract boolean isConsoleExecutable();

    /**
     * The argument under which earlier installation directories are looked up.
     */
    protected abstract String getDirectoryArgument();

    protected abstract boolean isSilentLauncher();

    /**
     * Whether the user may locate a JRE when none is found.
     */
    protected abstract boolean isShowLocate();

    protected abstract boolean isVmOptionsInInstaller();
}
