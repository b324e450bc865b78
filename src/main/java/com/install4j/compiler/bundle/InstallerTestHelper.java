/*
 * Runs a built installer media file as a local test without reinstalling it. The media file is
 * extracted into a sibling "<installer>.test" directory. On Windows the installer is run with an
 * extract flag, on other systems it is run through /bin/sh, and on macOS the disk image is mounted
 * and copied. The extracted i4jparams.conf is kept as "i4jparams.conf.orig", and its timestamp
 * decides whether a later run can reuse the extraction. On each run the current runtime JAR and
 * config files from the compiler are copied in. The elements listed in preservedElementNames are
 * then copied from the kept config into the new one, and the installer is launched from the test
 * directory.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.ProcessUtil;
import com.welneria.internal.util.JdomUtil;
import com.install4j.api.Util;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class InstallerTestHelper {
    /**
     * Top-level config elements that come from the extracted media file rather than from the
     * freshly exported config, one per merge step in mergeConfigFiles.
     */
    private final static List<String> preservedElementNames = Arrays.asList("launchers", "fileOptions", "uninstallDelete", "externalRoots");

    private InstallerTestHelper() {
    }

    /**
     * The order matters: extract or reuse, copy the new runtime files, merge the configs, then
     * launch. Merging needs both the ".orig" config and the freshly exported one to exist.
     */
    public static void runTest(File installer, AbstractInstallerCompiler installerCompiler) throws IOException, InterruptedException, BundleException {
        BuildLogger logger = installerCompiler.getLogger();
        installer = installer.getCanonicalFile();
        // For example "/out/setup.sh" is tested in "/out/setup.sh.test".
        File testDirectory = new File(installer.getPath() + ".test");
        // Before extraction on macOS there is no bundle yet, so extraCheck is false and the test
        // directory itself serves as the app directory. It is resolved again after the image is
        // copied.
        File appDirectory = resolveAppDirectory(testDirectory, false);
        File configFile = getConfigFile(appDirectory, false);
        File origConfigFile = getConfigFile(appDirectory, true);
        logger.info("");

        boolean extract = testDirectory.exists();
        if (extract) {
            // The extraction is reused only if the kept config is at least as new as the media
            // file. If the ".orig" file is missing, lastModified gives 0, so any existing test
            // directory is deleted and extracted again.
            if (origConfigFile.lastModified() < installer.lastModified()) {
                logger.info(CompilerMessages.message("installerTest.mediaRebuilt.info", "Media file has been rebuilt"));
                PathUtil.deleteRecursively(testDirectory);
                extract = false;
            } else {
                logger.info(CompilerMessages.message("installerTest.upToDate.info", "Extracted files are up to date"));
            }
        }
        if (!extract) {
            logger.info(CompilerMessages.message("installerTest.extracting.info", "Extracting media file to {0,comment:extraction directory}",
                    LogMarkup.bold(testDirectory.getPath())));
            if (Util.isWindows()) {
                extractInstaller(installer, false);
            } else if (Util.isMacOS()) {
                // The image is copied into the test directory, which now contains a ".app" bundle.
                // The app directory and both config paths are resolved again inside it, this time
                // failing unless there is exactly one bundle.
                copyFromMountedImage(installer, testDirectory);
                appDirectory = resolveAppDirectory(testDirectory, true);
                configFile = getConfigFile(appDirectory, false);
                origConfigFile = getConfigFile(appDirectory, true);
            } else {
                extractInstaller(installer, true);
            }
            // Any stale reference config is removed first so that the rename below can take its
            // place.
            origConfigFile.delete();
            if (!configFile.exists()) {
                throw new BundleException(CompilerMessages.message("installerTest.configFileMissing.message", "The config file {0,comment:config file path} does not exist", configFile));
            }
            // The extracted config becomes the reference copy. Touching it makes it newer than the
            // media file, so the next run takes the up-to-date branch.
            configFile.renameTo(origConfigFile);
            origConfigFile.setLastModified(System.currentTimeMillis());
        }
        copyRuntimeFiles(appDirectory, installerCompiler);
        mergeConfigFiles(origConfigFile, configFile);
        startInstallerTest(installer, logger, testDirectory, appDirectory);
    }

    /**
     * The parameter receives the test directory. Unmounting happens in finally, so the image is
     * detached even when the copy fails.
     */
    private static void copyFromMountedImage(File installer, File appDirectory) throws IOException, InterruptedException, BundleException {
        File mountDirectory = mountDiskImage(installer);
        try {
            appDirectory.mkdir();
            PathUtil.copyDirectory(mountDirectory, appDirectory);
        } finally {
            unmountDiskImage(mountDirectory);
        }
    }

    /**
     * Walks up from dir to the nearest ancestor whose name ends in ".app", e.g.
     * ".../Setup.app/Contents/Resources/app" gives ".../Setup.app". It throws if no ancestor
     * matches.
     */
    private static File findBundleRoot(File dir) throws BundleException {
        for (; dir != null; dir = dir.getParentFile()) {
            if (dir.getName().endsWith(".app")) {
                break;
            }
        }
        if (dir == null) {
            throw new BundleException(CompilerMessages.message("installerTest.bundleNotFound.message", "Could not find installer bundle"));
        }
        return dir;
    }

    private static File getConfigFile(File appDirectory, boolean reference) {
        // reference true gives "i4jparams.conf.orig", false gives "i4jparams.conf".
        return new File(appDirectory, "i4jparams.conf" + (reference ? ".orig" : ""));
    }

    /**
     * On macOS exactly one "*.app" child maps to its "Contents/Resources/app" directory. Zero or
     * several children, or an unreadable directory, throw when extraCheck is set and otherwise
     * fall back to mediaFileDir. Every other system uses mediaFileDir unchanged.
     */
    private static File resolveAppDirectory(File mediaFileDir, boolean extraCheck) throws BundleException {
        File appDirectory;
        if (Util.isMacOS()) {
            File[] children = mediaFileDir.listFiles((dir, name) -> name.endsWith(".app"));
            if (children == null || children.length != 1) {
                if (extraCheck) {
                    throw new BundleException(CompilerMessages.message("installerTest.expectedOneBundle.message", "Expected one application bundle in extracted media file directory {0,comment:directory}", mediaFileDir));
                }
                appDirectory = mediaFileDir;
            } else {
                appDirectory = new File(children[0], "Contents/Resources/app");
            }
        } else {
            appDirectory = mediaFileDir;
        }
        return appDirectory;
    }

    private static File identityFile(File file) {
        return file;
    }

    private static File mountDiskImage(File file) throws IOException, InterruptedException, BundleException {
        // The mount root is "<installer>.dir", cleared and recreated on every mount so that the
        // single-entry check below sees only the new volume.
        File mountRootDir = new File(file.getPath() + ".dir");
        PathUtil.deleteRecursively(mountRootDir);
        if (!mountRootDir.mkdir()) {
            throw new BundleException(CompilerMessages.message("installerTest.createMountRootFailed.message", "Could not create {0,comment:directory}", mountRootDir));
        }

        Process p = new ProcessBuilder("/usr/bin/hdiutil", "attach", file.getPath(), "-mountroot", mountRootDir.getPath()).start();

        StringBuffer buffer = new StringBuffer();
        ProcessUtil.readOutput(p, buffer, false);
        p.waitFor();
        if (p.exitValue() != 0) {
            throw new BundleException(CompilerMessages.message("installerTest.mountFailed.message", "Could not mount media file with message:\n\n{0,comment:process output}", buffer));
        }
        File[] dirContent = mountRootDir.listFiles();
        // hdiutil places the attached volume under the mount root, so exactly one entry is
        // expected. That entry is the volume returned to the caller.
        if (dirContent == null || dirContent.length != 1) {
            throw new BundleException(CompilerMessages.message("installerTest.expectedSingleDirectory.message", "Expected a single directory in directory {0,comment:directory}", mountRootDir));
        }
        return dirContent[0];
    }

    private static void unmountDiskImage(File mountDirectory) throws IOException, InterruptedException, BundleException {
        ProcessBuilder processBuilder = new ProcessBuilder("umount", mountDirectory.getPath());
        Process p = processBuilder.start();
        StringBuffer buffer = new StringBuffer();
        ProcessUtil.readOutput(p, buffer, false);
        p.waitFor();
        if (p.exitValue() != 0) {
            throw new BundleException(CompilerMessages.message("installerTest.unmountFailed.message", "Could not unmount media file with message:\n\n{0,comment:process output}", buffer));
        }
        // The mount root created by mountDiskImage is the volume's parent. It is deleted only
        // after unmounting, with up to 10 attempts 200 ms apart (about 2 seconds) before this
        // method fails.
        File parent = mountDirectory.getParentFile();
        for (int i = 0; i < 10; i++) {
            if (parent.delete()) {
                return;
            }
            Thread.sleep(200);
        }
        throw new BundleException(CompilerMessages.message("installerTest.deleteMountRootFailed.message", "Could not delete {0,comment:directory}", parent));
    }

    private static void extractInstaller(File file, boolean sh) throws IOException, InterruptedException, BundleException {
        List<String> commandLine = new ArrayList<>();
        commandLine.add(file.getPath());
        // The installer is run with this argument and must exit with status 0. Its captured output
        // becomes the error text otherwise.
        commandLine.add("__i4j_extract_and_exit");

        Process p = createProcessBuilder(commandLine, sh).start();

        StringBuffer buffer = new StringBuffer();
        ProcessUtil.readOutput(p, buffer, false);
        p.waitFor();
        if (p.exitValue() != 0) {
            throw new BundleException(CompilerMessages.message("installerTest.extractFailed.message", "Extracting installer failed with message:\n\n{0,comment:process output}", buffer));
        }
    }

    private static void launchInstaller(File appDirectory, File workDir, List<String> additionalParams, boolean sh) throws IOException {
        List<String> commands = new ArrayList<>();
        if (Util.isMacOS()) {
            // On macOS the bundle is started through open, and "-n" asks for a new instance. Other
            // systems run the file directly with the "__i4j_lang_restart" argument ahead of any
            // extra parameters.
            commands.add("/usr/bin/open");
            commands.add("-n");
        }
        commands.add(appDirectory.getPath());
        if (!Util.isMacOS()) {
            commands.add("__i4j_lang_restart");
        }
        commands.addAll(additionalParams);
        Process p = createProcessBuilder(commands, sh).directory(workDir).start();
        // The process is not waited for; the test keeps running after this method returns.
        ProcessUtil.drainOutput(p);
    }

    private static ProcessBuilder createProcessBuilder(List<String> command, boolean sh) {
        if (sh) {
            // This inserts into the caller's list, so callers must pass a mutable list; both
            // callers pass an ArrayList.
            command.addFirst("/bin/sh");
        }
        return new ProcessBuilder(command);
    }

    private static void copyRuntimeFiles(File appDirectory, AbstractInstallerCompiler installerCompiler) throws IOException {
        installerCompiler.getLogger().info(CompilerMessages.message("installerTest.copyingConfigFiles.info", "Copying new configuration files"));
        // i4jruntime.jar is taken from inside the compiler's output file location and overwrites
        // the copy in the app directory.
        PathUtil.copyFile(new File(installerCompiler.getOutputFile(), "i4jruntime.jar"), new File(identityFile(appDirectory), "i4jruntime.jar"));
        // The exported config files include a fresh i4jparams.conf, which mergeConfigFiles then
        // combines with the kept ".orig" copy.
        FileEntryExporter.export(installerCompiler.getRootEntry(), appDirectory, true, ExportMode.CONFIG_FILES);
    }

    private static void mergeConfigFiles(File extractedConfigFile, File runtimeConfigFile) throws IOException, BundleException {
        Document extractedDoc = parseXml(extractedConfigFile);
        Element extractedRoot = extractedDoc.getRootElement();

        Document runtimeDoc = parseXml(runtimeConfigFile);
        Element runtimeRoot = runtimeDoc.getRootElement();
        for (String name : preservedElementNames) {
            Element extractedChild = extractedRoot.getChild(name);
            Element runtimeChild = runtimeRoot.getChild(name);
            // The extracted element is cloned because a JDOM element attached to one document
            // cannot be added to another. It is inserted at the runtime child's index before that
            // child is removed, so it keeps the same position.
            runtimeRoot.addContent(runtimeRoot.indexOf(runtimeChild), extractedChild.clone());
            runtimeRoot.removeContent(runtimeChild);
        }
        Format format = JdomUtil.createFormat();
        // Whitespace-only text is trimmed so that the output formatter controls the layout of the
        // rewritten file.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter outputter = new XMLOutputter(format);
        try (FileOutputStream runtimeOut = new FileOutputStream(runtimeConfigFile)) {
            outputter.output(runtimeDoc, runtimeOut);
        }
    }

    private static Document parseXml(File extractedConfigFile) throws IOException, BundleException {
        Document extractedDoc;
        try (FileInputStream in = new FileInputStream(extractedConfigFile)) {
            BufferedInputStream bis = new BufferedInputStream(in);
            SAXBuilder parser = new SAXBuilder();
            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            try {
                extractedDoc = parser.build(bis);
            } catch (JDOMException e) {
                // Parse errors are turned into BundleException so that callers handle only IO and
                // bundle failures.
                throw new BundleException(e);
            }
        }
        return extractedDoc;
    }

    private static void startInstallerTest(File installer, BuildLogger logger, File workDir, File appDirectory) throws IOException, BundleException {
        logger.info(CompilerMessages.message("installerTest.starting.info", "Starting installer"));
        if (Util.isWindows()) {
            // On Windows the installer is launched again with a system property set to the
            // contents of "unextracted.txt" in the test directory. macOS opens the bundle found
            // above the app directory, and other systems run the installer through /bin/sh.
            launchInstaller(installer, workDir, Collections.singletonList("-J-Dexe4j.unextractedPositionRestart=" + PathUtil.readText(new File(workDir, "unextracted.txt"))), false);
        } else if (Util.isMacOS()) {
            launchInstaller(findBundleRoot(appDirectory), workDir, Collections.emptyList(), false);
        } else {
            launchInstaller(installer, workDir, Collections.emptyList(), true);
        }
        logger.info("");
        logger.info(LogMarkup.success(CompilerMessages.message("installerTest.note.label", "Note:")) + " " +
                CompilerMessages.message("installerTest.rebuildNote.message", "When you change files, you have to rebuild the media file, otherwise you will not see those changes in the installer test."));
    }
}
