/*
 * Locates, reads and writes the custom localization file for a language setting, and shows a
 * dialog whenever a step cannot go on. Callers first get the file, then read it, then write it
 * back, and treat a null or false result as already reported to the user. Reading a file that does
 * not exist yields an empty string, so appending to a file that does not exist yet creates it.
 * escapeValue prepares message text for a single line of that file.
 */
package com.install4j.variables.i18n;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.io.PathUtil;
import com.install4j.launcher.Dialogs;
import com.install4j.build.Messages2;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.log.compile.BundleLocator;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nullable;

public class CustomLocalizationFiles {
    private CustomLocalizationFiles() {}

    @Nullable
    public static File getFile(LanguageSetting languageSetting) {
        // This variant always shows the missing-file dialog when no custom file is configured.
        return getFileOrWarn(languageSetting, true);
    }

    @Nullable
    public static File getFileOrWarn(LanguageSetting languageSetting, boolean addWarning) {
        // The setting is trimmed, so a path made only of whitespace counts as unset.
        String customFile = languageSetting.getResolvedCustomFile(true).trim();
        if (customFile.isEmpty()) {
            // Passing false lets a caller look up several languages quietly and skip the ones that
            // have no file.
            if (addWarning) {
                Dialogs.showMessage(AppWindows.getActiveWindow(),
                        Messages2.message("variables.i18n.customFile.missing.title", "Missing custom localization file"),
                        Messages2.message("variables.i18n.customFile.missing.message", "Please set up a custom localization file under General Settings->Languages first."),
                        JOptionPane.INFORMATION_MESSAGE
                );
            }
            return null;
        }
        // A non-blank setting is resolved against the language setting; the method does not check
        // that the result exists.
        return BundleLocator.resolveFile(customFile, languageSetting);
    }

    @Nullable
    public static String readFile(File file) {
        // A missing file is read as empty text rather than as an error, so a later write creates
        // it.
        if (!file.exists()) {
            return "";
        }
        try {
            return PathUtil.readText(file);
        } catch (IOException e) {
            Dialogs.showMessage(AppWindows.getActiveWindow(),
                    Messages2.message("variables.i18n.customFile.readError.title", "Error reading custom localization file"),
                    Messages2.message("variables.i18n.customFile.readError.message", "The file {0,comment:file path} could not be read.\nReason: {1,comment:error message}", file.getPath(), e.getMessage()),
                    JOptionPane.ERROR_MESSAGE
            );
            // Null, unlike an empty string, means a read error that the user has already seen in
            // the dialog.
            return null;
        }
    }

    public static boolean writeFile(File file, String content) {
        try {
            PathUtil.writeText(file, content);
            return true;
        } catch (IOException e) {
            Dialogs.showMessage(AppWindows.getActiveWindow(),
                    Messages2.message("variables.i18n.customFile.writeError.title", "Error writing custom localization file"),
                    Messages2.message("variables.i18n.customFile.writeError.message", "The file {0,comment:file path} could not be written.\nReason: {1,comment:error message}", file.getPath(), e.getMessage()),
                    JOptionPane.ERROR_MESSAGE
            );
            // False means the user has already been told about the failure, so callers need not
            // report it again.
            return false;
        }
    }

    /**
     * Backslashes are doubled before newlines are replaced, so the backslash added for a newline
     * is not doubled again: a, backslash, b, newline, c becomes a, two backslashes, b, backslash,
     * n, c.
     */
    public static String escapeValue(String value) {
        return value
                .replace("\\", "\\\\")
                .replace("\n", "\\n");
    }
}
