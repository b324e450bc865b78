/*
 * Builds a self-extracting Unix installer: a shell script followed by a tar payload in one file.
 * Each launcher is written as a shell script by LauncherScriptWriter and added to the cache tree
 * with its Unix mode and an optional VM options file beside it. createMediaFile first writes the
 * script text and then, in the same stream, the payload: every installer file, the runtime jar
 * and, if present, the JRE bundle as a nested archive. At run time the script finds the payload
 * through the marker line, extracts it, picks a Java runtime and starts the installer main class.
 */
package com.install4j.compiler.unix;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.JavaInstallation;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.tar.TarArchiveWriter;
import com.install4j.compiler.AbstractMediaCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.bundle.UnixModes;
import com.install4j.compiler.bundle.VmOptionsGenerator;
import com.install4j.compiler.packaging.MediaPackager;
import com.install4j.compiler.packaging.Packager;
import com.install4j.config.LauncherEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.UnixInstallerMedia;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.log.compile.BundleException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Unix installer medium: a POSIX shell script with a .tar.gz payload appended. The script extracts
 * the payload (installer files, runtime jar and a bundled JRE) into a temporary directory, finds a
 * Java runtime and starts the installer. The application launchers are shell scripts in the
 * distribution tree.
 */
public class UnixInstallerCompiler extends AbstractMediaCompiler {
    private static final String PAYLOAD_MARKER = "__i4j_payload_below__";
    private static final String JRE_ARCHIVE_NAME = "jre.tar.gz";

    public UnixInstallerCompiler(UnixInstallerMedia media, MediaCompiler mediaCompiler) {
        super(media, mediaCompiler);
    }

    @Override
    protected void compileLauncherContent(Launcher launcher, ProgressMapper progressMapper, List<String> userDefinedFiles, Map<String, String> variables) throws BundleException, InterruptedException, IOException {
        String filePath = LauncherFiles.buildExecutablePath(launcher, this);
        File file = new LauncherScriptWriter(launcher, this).write(getOutputFile());
        FileEntry fileEntry = getCache().addFile(filePath, file, null, true);
        // The launcher's Unix mode is stored on the entry as a Permissions value.
        fileEntry.setContent(new FileEntry.Permissions(launcher.getUnixMode()));
        // The VM options file sits beside the script, e.g. "bin/app.vmoptions".
        String vmOptionsFile = fileEntry.getPath() + ".vmoptions";
        // The options file is listed as user defined only when the generator reports that it wrote
        // one.
        if (new VmOptionsGenerator(this).writeVmOptions(getCache(), launcher, vmOptionsFile, false)) {
            userDefinedFiles.add(vmOptionsFile);
        }
    }

    @Override
    public String getPlatformName() {
        return getOwner().getPlatform().getXMLValue();
    }

    @NotNull
    @Override
    public String getInstallerType() {
        return getOwner().getPlatform().getXMLValue();
    }

    @Override
    protected Packager createPackager() throws BundleException {
        return new MediaPackager(this);
    }

    @Override
    protected String getBaseName() {
        return getMediaFileName() + ".sh";
    }

    @Override
    protected void prepareContent(FileEntry cache) {
        // The launcher scripts are already in the distribution tree; there are no platform files.
    }

    @Override
    protected File createMediaFile(ProgressMapper progressMapper, FileEntry installerFiles, Set<String> secondaryFiles) throws InterruptedException, IOException, BundleException {
        LauncherEntry launcherEntry = createInstallerConfig();
        JavaLauncherConfig javaLauncherConfig = launcherEntry.getJavaLauncherConfig();
        setInstallerArguments(javaLauncherConfig);
        // Setting the arguments after setInstallerArguments means the installer application's
        // arguments are the ones written as fixed arguments into the script.
        javaLauncherConfig.setArguments(getInstallerApplication().getArguments());

        File installerFile = new File(getOutputFile(), getBaseName());
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(installerFile))) {
            // The script goes first and stays plain text so that the shell can run it; the payload
            // bytes follow directly after the marker line.
            out.write(createScript(javaLauncherConfig).getBytes(StandardCharsets.UTF_8));
            // Compression of the payload depends on the build options, as for the other tar media.
            ArchiveWriter payload = new TarArchiveWriter(out, !getConfigContext().getBuildOptions().isCompressionDisabled(), getConfigContext(), getLogger(), progressMapper);
            addEntries(payload, installerFiles);
            File runtimeJarFile = getRuntimeJarFile();
            // The runtime jar sits at the root of the payload, where the script's -classpath
            // expects it.
            payload.addEntry(new FileArchiveEntry(runtimeJarFile.getName(), UnixModes.DEFAULT_FILE_MODE, runtimeJarFile));
            JavaInstallation jreBundle = getJreBundle();
            if (jreBundle != null) {
                // The JRE is stored as one file under a fixed name; the script unpacks it into
                // "jre" and deletes the archive.
                payload.addEntry(new FileArchiveEntry(JRE_ARCHIVE_NAME, UnixModes.DEFAULT_FILE_MODE, jreBundle.getFile()));
            }
            // complete must run before try-with-resources closes the stream, so that the archive
            // is finished.
            payload.complete();
        }
        // The second argument false makes the script executable for all users, not only the owner.
        installerFile.setExecutable(true, false);
        return installerFile;
    }

    /**
     * Only files become payload entries; directories are recursed into without an entry of their
     * own. A mode string is read as octal, e.g. "755" gives 493, and a missing or empty one gives
     * the default file mode.
     */
    private void addEntries(ArchiveWriter payload, FileEntry parent) throws IOException, InterruptedException {
        for (FileEntry entry : parent.getChildren()) {
            String fileMode = entry.getFileMode();
            if (entry.isDirectory()) {
                addEntries(payload, entry);
            } else if (entry.isFile()) {
                int mode = fileMode == null || fileMode.isEmpty() ? UnixModes.DEFAULT_FILE_MODE : Integer.parseInt(fileMode, 8);
                payload.addEntry(new FileArchiveEntry(entry.getPath(), mode, entry.getFile()));
            }
        }
    }

    /**
     * The script part of the installer. "__i4j_extract_and_exit" only extracts the payload into
     * "<installer>.test"; "__i4j_lang_restart" runs the installer from files already extracted into
     * the current directory (both are used by the installer test of the compiler).
     */
    private String createScript(JavaLauncherConfig javaConfig) {
        StringBuilder script = new StringBuilder();
        script.append("#!/bin/sh\n\n");
        script.append("# Installer for ").append(getConfig().getGeneralConfig().getFullName(true)).append(' ').append(getConfig().getGeneralConfig().getVersion(true)).append("\n\n");
        script.append("extract() {\n");
        script.append("  payload_line=$(awk '/^").append(PAYLOAD_MARKER).append("$/ { print NR + 1; exit 0 }' \"$0\")\n");
        // tail streams everything from that line into a subshell that changes into the target
        // directory and unpacks it there.
        script.append("  tail -n +\"$payload_line\" \"$0\" | (cd \"$1\" && gzip -dc | tar xf -) || { echo \"Could not extract the installer.\" >&2; exit 1; }\n");
        script.append("  if [ -f \"$1/").append(JRE_ARCHIVE_NAME).append("\" ]; then\n");
        script.append("    mkdir -p \"$1/jre\" && (cd \"$1/jre\" && gzip -dc ../").append(JRE_ARCHIVE_NAME).append(" | tar xf -) && rm -f \"$1/").append(JRE_ARCHIVE_NAME).append("\"\n");
        script.append("  fi\n");
        script.append("}\n\n");

        // The two special first arguments serve tests: one only extracts next to the installer and
        // exits, the other uses files already in the current directory.
        script.append("if [ \"$1\" = \"__i4j_extract_and_exit\" ]; then\n");
        script.append("  mkdir -p \"$0.test\" && extract \"$0.test\"\n");
        script.append("  exit 0\n");
        script.append("elif [ \"$1\" = \"__i4j_lang_restart\" ]; then\n");
        script.append("  shift\n");
        script.append("  installer_dir=$(pwd)\n");
        script.append("else\n");
        // Normal runs extract into a fresh temporary directory that the EXIT trap deletes; the
        // restart branch sets no trap, so its files stay.
        script.append("  installer_dir=$(mktemp -d \"${TMPDIR:-/tmp}/i4j_XXXXXX\") || exit 1\n");
        script.append("  trap 'rm -rf \"$installer_dir\"' EXIT\n");
        script.append("  extract \"$installer_dir\"\n");
        script.append("fi\n\n");

        // The runtime search order matches the launcher scripts: extracted JRE, then JAVA_HOME,
        // then java on the PATH, otherwise exit code 83.
        script.append("if [ -x \"$installer_dir/jre/bin/java\" ]; then\n");
        script.append("  java_cmd=\"$installer_dir/jre/bin/java\"\n");
        script.append("elif [ -n \"$JAVA_HOME\" ] && [ -x \"$JAVA_HOME/bin/java\" ]; then\n");
        script.append("  java_cmd=\"$JAVA_HOME/bin/java\"\n");
        script.append("elif command -v java >/dev/null 2>&1; then\n");
        script.append("  java_cmd=java\n");
        script.append("else\n");
        script.append("  echo \"No Java runtime found. Please set JAVA_HOME.\" >&2\n");
        script.append("  exit 83\n");
        script.append("fi\n\n");

        // The command line is VM parameters, class path, main class, fixed arguments, then the
        // user's arguments.
        script.append("\"$java_cmd\"");
        String vmParameters = javaConfig.getVmParameters(true);
        if (vmParameters != null && !vmParameters.trim().isEmpty()) {
            script.append(' ').append(vmParameters.trim());
        }
        script.append(" -classpath \"$installer_dir/").append(getRuntimeJarFile().getName()).append("\" ").append(javaConfig.getMainClass(true));
        String arguments = javaConfig.getArguments(true);
        if (arguments != null && !arguments.trim().isEmpty()) {
            script.append(' ').append(arguments.trim());
        }
        script.append(" \"$@\"\n");
        // The payload follows the marker line; exit keeps the shell from reading it.
        script.append("exit $?\n");
        // The marker has to be the last line of the script and stand alone on it, because awk
        // matches the whole line.
        script.append(PAYLOAD_MARKER).append('\n');
        return script.toString();
    }
}
