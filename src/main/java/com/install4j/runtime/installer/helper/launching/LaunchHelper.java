/*
 * Builds a command line from a LaunchDescriptor and starts it with ProcessBuilder, returning at
 * once without waiting; the child's standard output and error are discarded.
 */
package com.install4j.runtime.installer.helper.launching;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts executables. Windows batch files are started through the command interpreter.
 */
public class LaunchHelper {

    private LaunchHelper() {
    }

    /**
     * Starts the executable without waiting for it; its output is discarded.
     */
    public static Process launchApplication(LaunchDescriptor descriptor) throws IOException {
        List<String> command = new ArrayList<>();
        File executable = descriptor.getExecutable();
        String name = executable.getName().toLowerCase(Locale.ROOT);
        boolean windows = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows");
        // Both names are lowercased, so "RUN.BAT" on "Windows 11" matches; cmd.exe /c then runs
        // it, e.g. run.bat with argument x becomes cmd.exe /c C:\dir\run.bat x.
        if (windows && (name.endsWith(".bat") || name.endsWith(".cmd"))) {
            command.add("cmd.exe");
            command.add("/c");
        }
        command.add(executable.getAbsolutePath());
        command.addAll(descriptor.getArguments());
        ProcessBuilder processBuilder = new ProcessBuilder(command)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        // Without a working directory, the child inherits the current directory of this process.
        if (descriptor.getWorkingDirectory() != null) {
            processBuilder.directory(descriptor.getWorkingDirectory());
        }
        return processBuilder.start();
    }
}
