package com.install4j.build.ui.editor.icons;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;

/**
 * Icons of the distribution tree: file sets, the installation directory and files from outside
 * the distribution tree. They are SVG files in the shared icon folder; a missing file paints
 * nothing.
 */
public final class FileIcons {
    public static final AppIcon FILE_SET = AppIcons.getIcon("fileset.svg");
    public static final AppIcon DEFAULT_FILE_SET = AppIcons.getIcon("fileset_default.svg");
    public static final AppIcon INSTALLATION_DIR = AppIcons.getIcon("installation_dir.svg");
    public static final AppIcon EXTERNAL_FILE = AppIcons.getIcon("file_external.svg");

    private FileIcons() {
    }
}
