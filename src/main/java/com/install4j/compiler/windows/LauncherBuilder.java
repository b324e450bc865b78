package com.install4j.compiler.windows;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.windows.icons.IconWriter;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher2.ConfigStore;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.ExecutionLevel;
import com.install4j.log.compile.AbstractExeCompiler;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.ExeBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the Windows executable of a launcher of the project from the exe template (see
 * AbstractExeCompiler), with the launch flags taken from the launcher's settings and the media
 * compiler.
 */
public class LauncherBuilder extends AbstractExeCompiler {
    /**
     * Process priority class "normal" of the launcher; launchers have no priority setting.
     */
    private static final int NORMAL_PRIORITY = 0;

    private final Launcher launcher;
    private final MediaCompiler compiler;
    private final FileEntry cache;
    private final boolean archiveMedia;

    /**
     * @param modernJre whether the bundled JRE is Java 9 or higher; used for the DPI manifest
     * @param cache     the distribution tree the launcher is installed into
     * @param archiveMedia  the flag of the configuration block appended to the executable (set for
     *                  archive media)
     */
    public LauncherBuilder(@NotNull Launcher launcher, boolean modernJre, @NotNull BuildLogger logger, @NotNull MediaCompiler compiler, @NotNull FileEntry cache, boolean archiveMedia) {
        super(launcher.getExecutableConfig(), modernJre, logger);
        this.launcher = launcher;
        this.compiler = compiler;
        this.cache = cache;
        this.archiveMedia = archiveMedia;
    }

    /**
     * Writes the executable to outputFile, using tempDirectory for intermediate files; the
     * temporary directory is removed afterwards.
     */
    public void build(@NotNull File outputFile, @NotNull File tempDirectory) throws BundleException, InterruptedException {
        try {
            compileToFile(outputFile, tempDirectory);
        } finally {
            deleteTempDir();
        }
    }

    protected Launcher getLauncher() {
        return launcher;
    }

    protected MediaCompiler getCompiler() {
        return compiler;
    }

    private ExecutableSettings getExecutableSettings() {
        return getConfig().getExecutableSettings();
    }

    @Override
    protected ExeBuilder createExeBuilder(ConfigurableBase configurable, ConfigStore jvmSource, String jvmLocation, String productName, BuildMode buildMode) throws BundleException {
        return new ExeBuilder(configurable, jvmSource, jvmLocation, productName, buildMode);
    }

    @Override
    protected String tempFilePrefix() {
        return "launcher";
    }

    @Override
    protected boolean isHeadless() {
        return !getExecutableSettings().isGuiEnabled();
    }

    @Override
    protected boolean requiresAdmin() {
        return getExecutableSettings().getExecutionLevel() == ExecutionLevel.REQUIRE_ADMINISTRATOR;
    }

    @Override
    protected boolean isSingleInstance() {
        return getExecutableSettings().isSingleInstance();
    }

    @Override
    protected int getProcessPriority() {
        return NORMAL_PRIORITY;
    }

    @Override
    protected boolean isLoggingEnabled() {
        return getExecutableSettings().isRedirectStderr() || getExecutableSettings().isRedirectStdout();
    }

    /**
     * Installed launchers look up the installation in the registry; launchers of archives do not.
     */
    @Override
    protected boolean isRegistryEnabled() {
        return !archiveMedia;
    }

    @Override
    protected String getProductName() {
        return compiler.getProjectConfig().getGeneralConfig().getFullName(true);
    }

    @Override
    protected boolean isCompressed() {
        return archiveMedia;
    }

    @Override
    protected boolean isDpiAware() {
        return compiler.isPerMonitorDpiForced();
    }

    @Override
    protected boolean isIconEmbedded() {
        return getExecutableSettings().hasIcon();
    }

    @Override
    protected boolean isUiHidden() {
        return !getExecutableSettings().isGuiEnabled() && !getExecutableSettings().isConsoleEnabled();
    }

    @Override
    protected boolean isAllowUnicode() {
        return true;
    }

    @Override
    protected boolean isDebugMode() {
        return compiler.getBuildOptions().isDebug();
    }

    @Override
    protected String getVersionString() {
        return compiler.getProjectConfig().getGeneralConfig().getVersion(true);
    }

    /**
     * True when the distribution tree holds a JRE directory.
     */
    @Override
    protected boolean isUseBundledJre() {
        return cache.getEntry(AbstractInstallerCompiler.jreKey) != null;
    }

    @Override
    protected boolean isRelaunch() {
        return false;
    }

    @Override
    protected boolean isStartupCheck() {
        return getExecutableSettings().isFailOnException();
    }

    @Override
    protected boolean isWaitForExit() {
        return getExecutableSettings().getExecutableMode() != ExecutableMode.GUI;
    }

    @Override
    protected boolean requiresElevation() {
        return getExecutableSettings().getExecutionLevel() != ExecutionLevel.AS_INVOKER;
    }

    @Override
    protected boolean isCompatibilityMode() {
        return compiler.isNoPerMonitorDpiForced();
    }

    @Override
    protected boolean isConsoleInstaller() {
        return false;
    }

    @Override
    protected BuildMode getBuildMode() {
        return compiler.getBuildOptions().getMode();
    }

    @Override
    protected ConfigStore getJvmSource() {
        return ConfigDefaults.getInstance();
    }

    @Override
    @Nullable
    protected String getJvmLocation() {
        return null;
    }

    @Override
    protected boolean shouldStripDependencies() {
        return false;
    }

    /**
     * The configured .ico file, else an icon written from the launcher's icon images.
     */
    @Override
    @Nullable
    protected File createIconFile() throws IOException, BundleException {
        String iconPath = getExecutableSettings().getIconPath(true);
        if (!iconPath.trim().isEmpty()) {
            File iconFile = resolveFile(iconPath);
            if (iconFile.isFile()) {
                return iconFile;
            }
        }
        List<File> imageFiles = launcher.getIconImageFiles();
        if (imageFiles == null || imageFiles.isEmpty()) {
            return null;
        }
        File iconFile = new File(tempDir, "launcher.ico");
        IconWriter.writeIcon(iconFile, imageFiles);
        return iconFile;
    }
}
