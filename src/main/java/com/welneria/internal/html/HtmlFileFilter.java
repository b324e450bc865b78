/*
 * Swing file choosers call accept for each listed file to decide whether it is shown, and
 * getDescription for the filter's name in the file type list.
 */
package com.welneria.internal.html;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

import com.welneria.internal.i18n.UtilMessages;

/**
 * File chooser filter for HTML files (.html, .htm); directories are always shown.
 */
public class HtmlFileFilter extends FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Lower-casing with Locale.ROOT makes the match case-insensitive under any default locale,
        // so "Report.HTM" becomes "report.htm" and is accepted.
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".html") || name.endsWith(".htm");
    }

    @Override
    public String getDescription() {
        // The English text is used when the bundle or this key is missing.
        return UtilMessages.get("html.file.filter.description", "HTML files (*.html, *.htm)");
    }
}
