/*
 * Base for Unix media compilers whose launchers are generated shell scripts.
 * compileLauncherContent writes each script with LauncherScriptWriter, then registers it in the
 * file cache with the launcher's Unix mode and an optional .vmoptions file. runCompilation runs
 * the inherited compilation first, then adds every launcher executable to the archive and hands
 * skipped launchers to the prepareLauncher hook. Dry runs skip both the cache registration and the
 * archive writes. The JRE name filter is wrapped with the macOS bundle resolver, and
 * onLaunchersFiltered stores the filtered launchers as LauncherTargets.
 */
package com.install4j.compiler.unix;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.JavaInstallation;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.TarUtils;
import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.bundle.LauncherTargets;
import com.install4j.compiler.bundle.VmOptionsGenerator;
import com.install4j.compiler.macos.MacBundler;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.launcher.LogMarkup;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class UnixLauncherBuilder extends PlatformMediaCompiler {
    private static final String UNIX_PLATFORM_NAME = "unix";
    private LauncherTargets targets;

    protected UnixLauncherBuilder(Config mediaConfig, MediaCompiler context) {
        // '/' is passed to the base class as the path separator used for this media.
        super(mediaConfig, context, '/');
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper p, List<String> userDefinedFiles, Map<String, String> environment) throws BundleException, InterruptedException {
        try {
            getLogger().info(CompilerMessages.message("launcherScript.generating.info", "Generating launcher script file", new Object[0]));
            String filePath = LauncherFiles.buildExecutablePath(launcher, this);
            // The script is written to the output file even in a dry run; only registering it in
            // the cache is skipped.
            File file = createScriptWriter(launcher).write(getOutputFile());
            if (getConfigContext().getBuildOptions().getMode() == BuildMode.DRY_RUN) {
                getLogger().verbose(LogMarkup.success(CompilerMessages.messageRef("dryRun.notCopied.label")) + " " + CompilerMessages.message("dryRun.executable.notCopied.info", "Executable is not copied to final destination.", new Object[0]));
            } else {
                FileEntry fileEntry = getCache().addFile(filePath, file, null, true);
                // The cached file gets the launcher's Unix permission string as its mode.
                fileEntry.setContent(new FileEntry.Permissions(launcher.getUnixMode()));
                String vmOptionsFile = fileEntry.getPath() + ".vmoptions";
                VmOptionsGenerator vmOptionGenerator = new VmOptionsGenerator(this);
                // The options file path is the executable path plus ".vmoptions". It is listed as
                // user-defined only when writeVmOptions returns true.
                if (vmOptionGenerator.writeVmOptions(getCache(), launcher, vmOptionsFile, false)) {
                    userDefinedFiles.add(vmOptionsFile);
                }
            }
        } catch (IOException e) {
            // Any IOException from writing or caching surfaces as a BundleException carrying its
            // message.
            throw new BundleException(CompilerMessages.message("launcherScript.createError.message", "Error creating script: {0,comment:error message}", new Object[]{e.getMessage()}));
        }
    }

    protected void writeLauncherScript(Launcher launcher2) throws IOException, BundleException, InterruptedException {
        // The Unix mode string is parsed as octal, so "755" becomes 493. A non-octal string throws
        // NumberFormatException.
        getArchiveWriter().addEntry(new FileArchiveEntry(getArchivePath(LauncherFiles.buildExecutablePath(launcher2, null)), Integer.parseInt(launcher2.getUnixMode(), 8), getLauncherExecutable(launcher2)));
    }

    /**
     * Empty hook for subclasses that need to act on launchers skipped from the archive.
     */
    protected void prepareLauncher(Launcher launcher2) {
    }

    private void writeAllLaunchers() throws IOException, BundleException, InterruptedException {
        for (Launcher launcher : getLaunchers()) {
            // Launchers whose executable is null are passed over in both loops.
            if (getLauncherExecutable(launcher) != null) {
                writeLauncherScript(launcher);
            }
        }
        for (Launcher launcher : getSkippedLaunchers()) {
            if (getLauncherExecutable(launcher) != null) {
                prepareLauncher(launcher);
            }
        }
    }

    @Override
    protected TarUtils.NameMapper createJreFilter(JavaInstallation installation) throws BundleException {
        // Wraps the inherited JRE name filter with the macOS bundle resolver for the given
        // installation.
        return MacBundler.wrapBundleResolver(super.createJreFilter(installation), installation);
    }

    @Override
    protected void runCompilation(ProgressMapper progressMapper) throws BundleException, IOException, InterruptedException {
        super.runCompilation(progressMapper);
        // Launchers are skipped in a dry run; the distribution tree, the platform files (addResources) and the JRE
        // bundle are written by super.runCompilation.
        if (getConfigContext().getBuildOptions().getMode() != BuildMode.DRY_RUN) {
            writeAllLaunchers();
        }
    }

    @Override
    public String getPlatformName() {
        return UNIX_PLATFORM_NAME;
    }

    protected LauncherScriptWriter createScriptWriter(Launcher launcher) throws BundleException {
        return new LauncherScriptWriter(launcher, this);
    }

    @Override
    protected void onLaunchersFiltered(List<Launcher> launchers) throws IOException, BundleException {
        targets = new LauncherTargets(this, launchers);
    }

    @NotNull
    public String getApplicationName() {
        return getConfig().getGeneralConfig().getFullName(true);
    }
}
