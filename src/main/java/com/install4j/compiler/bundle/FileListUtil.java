/*
 * Resolves a launcher's icon image paths by expanding variables and locating each file relative to
 * the launcher. It sorts them the way ImageFileRow orders rows and returns canonical files;
 * getLastCanonicalFile picks the last one after sorting.
 */
package com.install4j.compiler.bundle;

import com.install4j.config.launcher.Launcher;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ProjectNode;
import com.install4j.build.ui.dialogs.icon.ImageFileRow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileListUtil {
    private FileListUtil() {
    }

    /**
     * Delegates with the array as a list.
     */
    public static List<File> toCanonicalFiles(File[] iconImageFiles, ProjectNode launcher) throws IOException {
        return resolveCanonicalFiles(Arrays.asList(iconImageFiles), launcher);
    }

    /**
     * Each path is wrapped in an ImageFileRow only to use its ordering; the file is read back from
     * the row text and made canonical, which can throw IOException.
     */
    public static List<File> resolveCanonicalFiles(List<File> iconImageFiles, ProjectNode launcher) throws IOException {
        List<ImageFileRow> fileList = new ArrayList<ImageFileRow>(iconImageFiles.size());
        for (File file : iconImageFiles) {
            String resolvedName = launcher.getOwner().getResolver().expand(file.getPath());
            File iconFile = BundleLocator.resolveFile(resolvedName, launcher);
            fileList.add(new ImageFileRow(iconFile.getPath(), null, launcher));
        }
        Collections.sort(fileList);
        List<File> result = new ArrayList<File>(iconImageFiles.size());
        for (ImageFileRow row : fileList) {
            String fileName = row.getText();
            result.add(new File(fileName).getCanonicalFile());
        }
        return result;
    }

    /**
     * Returns the last icon file after sorting, or null when the launcher has none.
     */
    public static File getLastCanonicalFile(Launcher launcher) throws IOException {
        final List<File> canonicalFiles = resolveCanonicalFiles(launcher.getIconImageFiles(), launcher);
        if (!canonicalFiles.isEmpty()) {
            return canonicalFiles.getLast();
        }
        return null;
    }

}
