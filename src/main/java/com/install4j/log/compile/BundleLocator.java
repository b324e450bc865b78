package com.install4j.log.compile;

import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the files a project names. Relative paths are relative to the directory of the project
 * file; a project without a file resolves them against the current directory.
 */
public class BundleLocator {

    // "splash@2x.png" is the 200% variant of "splash.png", "splash@150pct.png" the 150% variant
    private static final Pattern SCALE_PATTERN = Pattern.compile("@(?:(\\d+)x|(\\d+)pct)$");

    private BundleLocator() {
    }

    @NotNull
    public static File resolveFile(@Nullable String path, @Nullable ProjectNode node) {
        if (path == null) {
            path = "";
        }
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        }
        File baseDir = getBaseDir(node);
        if (baseDir == null) {
            return file.getAbsoluteFile();
        }
        return path.isEmpty() ? baseDir : new File(baseDir, path);
    }

    /**
     * True if the path is not empty and the file it names exists.
     */
    public static boolean fileExists(@Nullable String path, @Nullable ProjectNode node) {
        return path != null && !path.trim().isEmpty() && resolveFile(path.trim(), node).exists();
    }

    /**
     * The file behind a file that may be a link, or null if it does not exist.
     */
    @Nullable
    public static File locate(@Nullable File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * The scaled variants that lie next to an image, keyed by their scale in percent, in
     * ascending order.
     */
    @NotNull
    public static Map<Integer, File> findScaledImages(@Nullable File imageFile) {
        Map<Integer, File> ret = new TreeMap<>();
        if (imageFile == null) {
            return ret;
        }
        File dir = imageFile.getAbsoluteFile().getParentFile();
        String name = imageFile.getName();
        int dotIndex = name.lastIndexOf('.');
        String baseName = dotIndex < 0 ? name : name.substring(0, dotIndex);
        String extension = dotIndex < 0 ? "" : name.substring(dotIndex);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return ret;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (!file.isFile() || !fileName.startsWith(baseName + "@") || !fileName.endsWith(extension)) {
                continue;
            }
            String scalePart = fileName.substring(baseName.length(), fileName.length() - extension.length());
            Matcher matcher = SCALE_PATTERN.matcher(scalePart);
            if (matcher.matches()) {
                int scale = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) * 100 : Integer.parseInt(matcher.group(2));
                ret.put(scale, file);
            }
        }
        return ret;
    }

    @Nullable
    private static File getBaseDir(@Nullable ProjectNode node) {
        ProjectFile root = node instanceof ProjectFile ? (ProjectFile)node : (node == null ? null : node.getRoot());
        if (root == null || root.getFile() == null) {
            return null;
        }
        return root.getFile().getAbsoluteFile().getParentFile();
    }
}
