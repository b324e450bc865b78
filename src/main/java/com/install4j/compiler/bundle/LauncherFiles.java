/*
 * Derives launcher file locations and settings during compilation. It copies the project's Java
 * version settings into a launcher's Java config, and it builds the relative path of a launcher
 * executable. When the launcher's file set belongs to a root with an empty location, the path is
 * prefixed with ".i4j_external_<root id>/". That prefix also fits the ".i4j_" name filter that
 * InstallerFileCollector applies to cache directories. It also enumerates a launcher's splash
 * image and its scaled variants under their file names.
 */
package com.install4j.compiler.bundle;

import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.SplashSettings;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.Install4JConfig;
import com.install4j.config.files.Root;
import com.install4j.config.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class LauncherFiles {
    public static void copyLauncherSettings(Install4JConfig config, ConfigurableBase launcherSettings) {
        ApplicationConfig generalConfig = config.getGeneralConfig();
        JavaLauncherConfig javaConfig = launcherSettings.getJavaLauncherConfig();
        List javaVersionList = javaConfig.getJreBundle().getEntries();
        List source = generalConfig.getSearchSequence().getEntries();
        // If both calls return the same list instance, clearing it first would empty the source as
        // well, so the copy is skipped.
        if (javaVersionList != source) {
            javaVersionList.clear();
            javaVersionList.addAll(source);
        }
        javaConfig.setMinVersion(generalConfig.getJavaMinVersionOrDefault());
        javaConfig.setMaxVersion(generalConfig.getJavaMaxVersionOrDefault());
        javaConfig.setAllowBetaVM(generalConfig.isAllowBetaVM());
    }

    public static String buildExecutablePath(Launcher launcher, AbstractInstallerCompiler compiler) throws IOException, BundleException {
        StringBuilder path = new StringBuilder();
        // The prefix comes first and is empty unless an external root applies, e.g.
        // ".i4j_external_7/" + "bin/app".
        path.append(getExternalRootPrefix(launcher, compiler));

        if (launcher.isExternal()) {
            path.append(launcher.getExternalFile(true).replace('\\', '/'));
        } else {
            ExecutableSettings executableConfig = launcher.getExecutableConfig().getExecutableSettings();

            String executableDir = executableConfig.getExecutableDirectory(true);
            // A directory of "." or blank adds nothing. For example, directory "bin\\tools" with
            // name "app" gives "bin/tools/app", and directory "." gives just "app".
            if (!executableDir.equals(".") && !executableDir.trim().isEmpty()) {
                path.append(executableDir.replace('\\', '/'));
                path.append('/');
            }
            String executableName = executableConfig.getExecutableName(true);
            if (executableName.isEmpty()) {
                throw new BundleException(CompilerMessages.message("launcher.emptyExecutableName.message", "The name of an executable cannot be empty"));
            }
            path.append(executableName);
        }
        return path.toString();
    }

    /**
     * The directory of the launcher's executable in the same form, ending in "/" unless it is the
     * installation root itself. E.g. "bin/tools/app" gives "bin/tools/".
     */
    public static String getLauncherDirectory(Launcher launcher, AbstractInstallerCompiler compiler) throws IOException, BundleException {
        String executablePath = buildExecutablePath(launcher, compiler);
        // When the path has no "/", lastIndexOf returns -1 and the result is "", which stands for
        // the installation root.
        return executablePath.substring(0, executablePath.lastIndexOf('/') + 1);
    }

    /**
     * Non-empty only with a compiler and a launcher file set matching a root whose location is
     * empty. The id comes from the root the compiler actually maps it to.
     */
    public static String getExternalRootPrefix(Launcher launcher, AbstractInstallerCompiler compiler) {
        // Without a compiler the prefix is always empty, so the path is built as if no root were
        // external.
        if (compiler != null && !launcher.getFileset().trim().isEmpty()) {
            Install4JConfig config = (Install4JConfig)launcher.getOwner();
            for (Root root : config.getFileSettings().getRoots()) {
                // The first root with the same file set and an empty location decides the prefix,
                // and later roots are not checked.
                if (root.getFileset().equals(launcher.getFileset()) && root.getLocation(false).isEmpty()) {
                    Root usedRoot = compiler.getFileCollector().resolveMergedFileSet(root);
                    if (usedRoot == null) {
                        throw new IllegalStateException("used root is null");
                    }
                    return ".i4j_external_" + usedRoot.getId() + "/";
                }
            }
        }
        return "";
    }

    public static FileEntry resolveExecutableFile(Launcher launcher, AbstractInstallerCompiler compiler, FileEntry rootEntry) {
        ExecutableSettings executableConfig = launcher.getExecutableConfig().getExecutableSettings();
        // The prefix is joined directly to the raw executable directory, which does not get the
        // "."/blank handling or backslash conversion used in buildExecutablePath.
        return rootEntry.addDirectory(getExternalRootPrefix(launcher, compiler) + executableConfig.getExecutableDirectory(true));
    }

    public static void forEachImageVariant(Launcher launcher, boolean twoxOnly, BiConsumer<String, File> consumer) throws IOException {
        ConfigurableBase launcherConfig = launcher.getExecutableConfig();
        SplashSettings splashSettings = launcherConfig.getSplashSettings();
        // With splash disabled the consumer is never called.
        if (splashSettings.isEnabled()) {
            File splashFile = BundleLocator.resolveFile(splashSettings.getImageFile(true), splashSettings);
            String path = splashFile.getName();
            // The base image is passed first under its plain file name. Each scaled image found
            // next to it follows, with a suffix derived from its scale percentage.
            consumer.accept(path, splashFile);
            for (Map.Entry<Integer, File> entry : BundleLocator.findScaledImages(splashFile).entrySet()) {
                if (twoxOnly && entry.getKey() != 200) {
                    continue;
                }
                consumer.accept(appendScaleSuffix(path, entry.getKey()), entry.getValue());
            }
        }
    }

    private static String appendScaleSuffix(String path, int scalePercentage) {
        String scale;
        if (scalePercentage % 100 == 0) {
            scale = "@" + scalePercentage / 100 + "x";
        } else {
            scale = "@" + scalePercentage + "pct";
        }
        return path.replaceFirst("\\.([^.]+)$", scale + ".$1");
    }
}
