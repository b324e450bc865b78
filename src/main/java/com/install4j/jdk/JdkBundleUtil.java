package com.install4j.jdk;

import com.install4j.jdk.spi.CommonPlatforms;
import com.install4j.log.compile.BundleException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads facts about JDKs and JRE bundles: the "release" file of a Java home or archive, the
 * platform, tools in the bin directory.
 */
public final class JdkBundleUtil {
    private static final String RELEASE_FILE = "release";

    private JdkBundleUtil() {
    }

    /**
     * The platform ID of the running JVM, in the form of {@link CommonPlatforms}.
     */
    @NotNull
    public static String currentPlatform() {
        return platformFor(System.getProperty("os.name", ""), System.getProperty("os.arch", ""));
    }

    @NotNull
    private static String platformFor(String osName, String osArch) {
        String os = osName.toLowerCase(Locale.ROOT);
        String osPart = os.startsWith("windows") ? "windows" : (os.startsWith("mac") || os.startsWith("darwin")) ? "macos" : "linux";
        String arch = osArch.toLowerCase(Locale.ROOT);
        String archPart = switch (arch) {
            case "amd64", "x86_64", "x64" -> "amd64";
            case "x86", "i386", "i486", "i586", "i686" -> "x86";
            case "aarch64", "arm64" -> "aarch64";
            default -> arch;
        };
        return osPart + "-" + archPart;
    }

    /**
     * A Java home has a java launcher in its bin directory; a macOS bundle has it under
     * Contents/Home.
     */
    public static boolean isJavaHome(@NotNull File dir) {
        File home = javaHomeOf(dir);
        return new File(home, "bin/java").isFile() || new File(home, "bin/java.exe").isFile();
    }

    /**
     * Whether the JRE in the directory was built for the platform this JVM runs on. A JRE whose
     * release file does not name its platform is taken as matching.
     */
    public static boolean isCurrentPlatform(@NotNull File dir) {
        Properties release = readReleaseProperties(new File(javaHomeOf(dir), RELEASE_FILE));
        String osName = release.getProperty("OS_NAME");
        String osArch = release.getProperty("OS_ARCH");
        if (osName == null || osArch == null) {
            return true;
        }
        return platformFor(osName, osArch).equals(currentPlatform());
    }

    /**
     * The executable of a JDK tool, whether or not it exists.
     */
    @NotNull
    public static File findTool(@NotNull String toolName, @NotNull File javaHome) {
        File binDir = new File(javaHomeOf(javaHome), "bin");
        File windowsTool = new File(binDir, toolName + ".exe");
        return windowsTool.isFile() ? windowsTool : new File(binDir, toolName);
    }

    /**
     * Runs the pack200 tool of an older JDK: pack200 [options] output input.
     */
    public static void pack(@NotNull File in, @NotNull File output, @NotNull File pack200Executable, @NotNull List<String> params) throws IOException, BundleException {
        List<String> command = new ArrayList<>();
        command.add(pack200Executable.getPath());
        command.addAll(params);
        command.add(output.getPath());
        command.add(in.getPath());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String processOutput = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new BundleException(JdkMessages.message("jdk.pack200.failed", "pack200 failed for {0,comment:file} with exit code {1,comment:exit code}:\n{2,comment:output}", in, exitCode, processOutput));
            }
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /**
     * The Java version of a downloaded JDK archive, read from the release file that was extracted
     * next to it ("1.8.0_392" for Java 8, "17.0.9" later). Empty if unknown.
     */
    @NotNull
    public static String readJavaVersion(@NotNull File jdkFile) {
        return readReleaseProperties(new File(jdkFile.getParentFile(), RELEASE_FILE)).getProperty("JAVA_VERSION", "");
    }

    /**
     * The Java version of a JRE bundle archive or Java home. Empty if unknown.
     */
    @NotNull
    public static String getVersion(@NotNull File jreBundleFile) {
        return readRelease(jreBundleFile).getProperty("JAVA_VERSION", "");
    }

    /**
     * The vendor of a JRE bundle archive or Java home. Empty if unknown.
     */
    @NotNull
    public static String getVendor(@NotNull File jreBundleFile) {
        return readRelease(jreBundleFile).getProperty("IMPLEMENTOR", "");
    }

    /**
     * Module names of a JDK cache directory (its modules file), a Java home or a JRE bundle
     * archive (the MODULES line of the release file).
     */
    @NotNull
    public static List<String> readModuleNames(@NotNull File file) {
        if (file.isDirectory()) {
            File modulesFile = new File(file, "modules");
            if (modulesFile.isFile()) {
                List<String> names = new ArrayList<>();
                try {
                    for (String line : Files.readAllLines(modulesFile.toPath(), StandardCharsets.UTF_8)) {
                        int pos = line.indexOf('=');
                        String name = (pos < 0 ? line : line.substring(0, pos)).trim();
                        if (!name.isEmpty()) {
                            names.add(name);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return names;
            }
        }
        String modules = readRelease(file).getProperty("MODULES", "").trim();
        return modules.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(modules.split("\\s+")));
    }

    @NotNull
    private static Properties readRelease(@NotNull File file) {
        if (file.isDirectory()) {
            return readReleaseProperties(new File(javaHomeOf(file), RELEASE_FILE));
        }
        try (InputStream in = openArchive(file)) {
            if (in instanceof ArchiveInputStream<?> archive) {
                String bestName = null;
                byte[] bestContent = null;
                ArchiveEntry entry;
                while ((entry = archive.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (!entry.isDirectory() && (name.equals(RELEASE_FILE) || name.endsWith("/" + RELEASE_FILE))
                            && (bestName == null || name.length() < bestName.length())) {
                        bestName = name;
                        bestContent = archive.readAllBytes();
                    }
                }
                if (bestContent != null) {
                    return parseRelease(new String(bestContent, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Properties();
    }

    @Nullable
    private static InputStream openArchive(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()));
        if (name.endsWith(".zip")) {
            return new ZipArchiveInputStream(in);
        }
        try {
            return new TarArchiveInputStream(name.endsWith(".tar") ? in : new GzipCompressorInputStream(in));
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    @NotNull
    private static Properties readReleaseProperties(File releaseFile) {
        if (!releaseFile.isFile()) {
            return new Properties();
        }
        try {
            return parseRelease(Files.readString(releaseFile.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new Properties();
        }
    }

    /**
     * Lines of the form KEY="value"; the quotes are removed.
     */
    @NotNull
    private static Properties parseRelease(String text) throws IOException {
        Properties raw = new Properties();
        raw.load(new StringReader(text));
        Properties properties = new Properties();
        for (String key : raw.stringPropertyNames()) {
            String value = raw.getProperty(key).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            properties.setProperty(key, value);
        }
        return properties;
    }

    private static File javaHomeOf(File dir) {
        File macHome = new File(dir, "Contents/Home");
        return macHome.isDirectory() ? macHome : dir;
    }
}
