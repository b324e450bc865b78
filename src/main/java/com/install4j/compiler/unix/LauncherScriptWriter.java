package com.install4j.compiler.unix;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ProjectNode;
import com.install4j.launcher.settings.config.ClasspathConfig;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.settings.config.ClasspathContainer;
import com.install4j.settings.config.LocationEntry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the POSIX shell script that starts a launcher on Unix and macOS. The script finds the
 * installation directory from its own location, picks a Java runtime (bundled JRE, then
 * JAVA_HOME, then the PATH), reads the VM options file next to it and runs the main class with
 * the class path or module path of the launcher.
 */
public class LauncherScriptWriter {
    private static final String BUNDLED_JRE_DIR = "jre";

    private final Launcher launcher;
    private final AbstractInstallerCompiler compiler;

    public LauncherScriptWriter(@NotNull Launcher launcher, @NotNull AbstractInstallerCompiler compiler) {
        this.launcher = launcher;
        this.compiler = compiler;
    }

    /**
     * Writes the script into a new file in {@code directory} and returns that file.
     */
    public File write(@NotNull File directory) throws IOException {
        File file = File.createTempFile("launcher", ".sh", directory);
        Files.writeString(file.toPath(), createScript(), StandardCharsets.UTF_8);
        file.setExecutable(true, false);
        return file;
    }

    private String createScript() {
        ExecutableSettings executableSettings = launcher.getExecutableConfig().getExecutableSettings();
        JavaLauncherConfig javaConfig = launcher.getExecutableConfig().getJavaLauncherConfig();
        StringBuilder script = new StringBuilder();
        script.append("#!/bin/sh\n\n");
        script.append("# Launcher for ").append(executableSettings.getExecutableName(true)).append("\n\n");

        script.append("prg=\"$0\"\n");
        script.append("while [ -h \"$prg\" ]; do\n");
        script.append("  link=$(ls -ld \"$prg\" | sed 's/.*-> //')\n");
        script.append("  case \"$link\" in\n");
        script.append("    /*) prg=\"$link\" ;;\n");
        script.append("    *) prg=$(dirname \"$prg\")/\"$link\" ;;\n");
        script.append("  esac\n");
        script.append("done\n");
        script.append("app_home=$(cd \"$(dirname \"$prg\")/").append(getRootPath(executableSettings.getExecutableDirectory(true))).append("\" && pwd)\n\n");

        script.append("if [ -x \"$app_home/").append(BUNDLED_JRE_DIR).append("/bin/java\" ]; then\n");
        script.append("  java_cmd=\"$app_home/").append(BUNDLED_JRE_DIR).append("/bin/java\"\n");
        script.append("elif [ -n \"$JAVA_HOME\" ] && [ -x \"$JAVA_HOME/bin/java\" ]; then\n");
        script.append("  java_cmd=\"$JAVA_HOME/bin/java\"\n");
        script.append("elif command -v java >/dev/null 2>&1; then\n");
        script.append("  java_cmd=java\n");
        script.append("else\n");
        script.append("  echo \"No Java runtime found. Please set JAVA_HOME.\" >&2\n");
        script.append("  exit 83\n");
        script.append("fi\n\n");

        if (executableSettings.isChangeWorkingDirectory()) {
            String workingDirectory = executableSettings.getWorkingDirectory(true);
            script.append("cd \"$app_home/").append(workingDirectory == null ? "." : workingDirectory.replace('\\', '/')).append("\" || exit 1\n\n");
        }

        // "$@" is rebuilt in its final order: VM options of the file, the class or module path
        // with the main class and its fixed arguments, then the user arguments.
        script.append("user_args_count=$#\n");
        // Each non-empty line of the VM options file that is not a comment is one VM option.
        script.append("vm_options_file=\"$prg.vmoptions\"\n");
        script.append("if [ -r \"$vm_options_file\" ]; then\n");
        script.append("  while IFS= read -r line || [ -n \"$line\" ]; do\n");
        script.append("    case \"$line\" in\n");
        script.append("      \"\"|\\#*) ;;\n");
        script.append("      *) set -- \"$@\" \"$line\" ;;\n");
        script.append("    esac\n");
        script.append("  done < \"$vm_options_file\"\n");
        script.append("fi\n");

        boolean module = javaConfig.getMainMode() == ArtifactMode.MODULE;
        String pathList = module ? createPathList(javaConfig.getModulePathConfig().getEntries(true)) : createPathList(javaConfig.getClasspathConfig().getEntries(true));
        script.append("set -- \"$@\"");
        if (!pathList.isEmpty()) {
            script.append(module ? " --module-path " : " -classpath ").append('"').append(pathList).append('"');
        }
        script.append(module ? " -m " : " ").append(javaConfig.getMainClass(true));
        String arguments = javaConfig.getArguments(true);
        if (arguments != null && !arguments.trim().isEmpty()) {
            script.append(' ').append(arguments.trim());
        }
        script.append("\n");
        // The user arguments were at the front; they are moved to the end.
        script.append("i=0\n");
        script.append("while [ $i -lt $user_args_count ]; do\n");
        script.append("  arg=\"$1\"\n");
        script.append("  shift\n");
        script.append("  set -- \"$@\" \"$arg\"\n");
        script.append("  i=$((i + 1))\n");
        script.append("done\n\n");

        script.append("exec \"$java_cmd\"");
        String vmParameters = javaConfig.getVmParameters(true);
        if (vmParameters != null && !vmParameters.trim().isEmpty()) {
            script.append(' ').append(vmParameters.trim());
        }
        script.append(" \"$@\"\n");
        return script.toString();
    }

    /**
     * Path from the executable directory back to the installation directory, e.g. "bin" gives
     * "..", "." or an empty directory gives ".".
     */
    private static String getRootPath(String executableDirectory) {
        List<String> segments = new ArrayList<>();
        for (String segment : executableDirectory.replace('\\', '/').split("/")) {
            if (!segment.isEmpty() && !segment.equals(".")) {
                segments.add("..");
            }
        }
        return segments.isEmpty() ? "." : String.join("/", segments);
    }

    private String createPathList(List<ProjectNode> entries) {
        String separator = compiler.getClasspathSeparator();
        StringBuilder pathList = new StringBuilder();
        for (ProjectNode entry : entries) {
            String element = null;
            if (entry instanceof ClasspathContainer.ScanDirectoryEntry scanEntry) {
                element = "$(ls \"$app_home/" + getLocation(scanEntry) + "\"/*.jar 2>/dev/null | tr '\\n' '" + separator + "' | sed 's/" + separator + "$//')";
            } else if (entry instanceof LocationEntry locationEntry) {
                element = "$app_home/" + getLocation(locationEntry);
            } else if (entry instanceof ClasspathContainer.EnvVarEntry envVarEntry) {
                element = "$" + envVarEntry.getName(true);
            }
            if (element != null) {
                if (!pathList.isEmpty()) {
                    pathList.append(separator);
                }
                pathList.append(element);
            }
        }
        return pathList.toString();
    }

    private String getLocation(LocationEntry entry) {
        return compiler.mapPath(entry.getLocation(true).replace('\\', '/'));
    }
}
