package com.welneria.ssh.ui;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hosts configured in the OpenSSH config files: the user's ~/.ssh/config and the system-wide
 * ssh_config. Patterns with wildcards and negations are not concrete hosts and are left out.
 */
public class OpenSshConfig {
    private final List<String> hostNames;

    private OpenSshConfig(List<String> hostNames) {
        this.hostNames = hostNames;
    }

    /**
     * The config files that are read, whether they exist or not.
     */
    @NotNull
    public static List<Path> getConfigFiles() {
        List<Path> files = new ArrayList<>();
        files.add(Paths.get(System.getProperty("user.home"), ".ssh", "config"));
        if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows")) {
            String programData = System.getenv("ProgramData");
            files.add(Paths.get(programData != null ? programData : "C:\\ProgramData", "ssh", "ssh_config"));
        } else {
            files.add(Paths.get("/etc/ssh/ssh_config"));
        }
        return files;
    }

    /**
     * Reads the config files, following "Include" lines. Returns null if none of them can be
     * read.
     */
    @Nullable
    public static OpenSshConfig load() {
        Set<String> hosts = new LinkedHashSet<>();
        boolean found = false;
        for (Path file : getConfigFiles()) {
            if (Files.isReadable(file)) {
                found |= read(file, hosts, 0);
            }
        }
        return found ? new OpenSshConfig(new ArrayList<>(hosts)) : null;
    }

    private static boolean read(Path file, Set<String> hosts, int depth) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return false;
        }
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] parts = trimmed.split("[\\s=]+");
            String keyword = parts[0].toLowerCase(Locale.ROOT);
            if (keyword.equals("host")) {
                for (int i = 1; i < parts.length; i++) {
                    String pattern = parts[i].replace("\"", "");
                    if (!pattern.isEmpty() && pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0 && !pattern.startsWith("!")) {
                        hosts.add(pattern);
                    }
                }
            } else if (keyword.equals("include") && depth < 8) {
                for (int i = 1; i < parts.length; i++) {
                    for (Path included : resolveInclude(file, parts[i])) {
                        read(included, hosts, depth + 1);
                    }
                }
            }
        }
        return true;
    }

    /**
     * An included path is relative to ~/.ssh; a simple '*' wildcard in its file name is expanded.
     */
    private static List<Path> resolveInclude(Path from, String name) {
        Path path = name.startsWith("~") ? Paths.get(System.getProperty("user.home") + name.substring(1)) : Paths.get(name);
        if (!path.isAbsolute()) {
            path = Paths.get(System.getProperty("user.home"), ".ssh").resolve(path);
        }
        List<Path> result = new ArrayList<>();
        String fileName = path.getFileName() == null ? "" : path.getFileName().toString();
        if (fileName.contains("*") && path.getParent() != null) {
            try (var stream = Files.newDirectoryStream(path.getParent(), fileName)) {
                stream.forEach(result::add);
            } catch (IOException e) {
                // no matches
            }
        } else if (Files.isReadable(path) && !path.equals(from)) {
            result.add(path);
        }
        return result;
    }

    /**
     * The concrete host names, in the order of the files.
     */
    @NotNull
    public List<String> getHostNames() {
        return hostNames;
    }
}
