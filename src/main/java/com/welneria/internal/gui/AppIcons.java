/*
 * Resolves icon names to shared AppIcon instances through one cache keyed by resource path and
 * pixel size. Every public lookup method, including the constants below, ends in getIcon(String,
 * int), which prefixes bare names with SVG_PATH and creates the icon only the first time a key is
 * seen. BlankIcon is a separate, file-free Icon for places that only need the space an icon takes.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The shared icons of the IDE. Icons are SVG files under {@value #SVG_PATH} on the class path and are
 * loaded once per name and size; an icon whose file is missing paints nothing.
 */
public final class AppIcons {
    /**
     * Ends with "/" so a bare file name can be appended directly to form the class path resource.
     */
    public static final String SVG_PATH = "com/welneria/internal/gui/svg/";

    /**
     * Sizes in pixels passed as both width and height; getIcon applies no further scaling.
     */
    public static final int SMALL_SIZE = 16;
    public static final int LARGE_SIZE = 32;
    public static final int DIALOG_SIZE = 48;

    /**
     * Declared before the icon constants because static fields initialise in text order, and those
     * constants call getIcon, which would find a null map if this came later. The concurrent map
     * lets lookups from any thread share one instance per key.
     */
    private static final Map<String, AppIcon> CACHE = new ConcurrentHashMap<>();

    /** An icon of the standard size that paints nothing. */
    public static final Icon BLANK = new BlankIcon(SMALL_SIZE, SMALL_SIZE);

    /**
     * Created while the class initialises, so each SVG is looked up once, when the class is first
     * used.
     */
    public static final AppIcon ADD = getIcon("add.svg");
    /**
     * Same name and size give the same cache key, so ADD_ICON is the identical object as ADD;
     * likewise EDIT and EDIT_ICON, the three file icons and the folder ones.
     */
    public static final AppIcon ADD_ICON = getIcon("add.svg");
    public static final AppIcon ADD_COLORIZATION = getIcon("colorization_add.svg");
    public static final AppIcon BACKWARD = getIcon("backward.svg");
    public static final AppIcon CLOSED_NODE = getIcon("folder_closed.svg");
    public static final AppIcon COLORIZE_GRAPH = getIcon("colorize.svg");
    public static final AppIcon CONFIGURE_ICON = getIcon("configure.svg");
    public static final AppIcon DELETE = getIcon("delete.svg");
    public static final AppIcon DIRECTORY = getIcon("folder.svg");
    public static final AppIcon DROP_DOWN = getIcon("dropdown.svg");
    public static final AppIcon DUPLICATE = getIcon("duplicate.svg");
    public static final AppIcon EDIT = getIcon("edit.svg");
    public static final AppIcon EDIT_ICON = getIcon("edit.svg");
    public static final AppIcon EDIT_COLORIZATION = getIcon("colorization_edit.svg");
    public static final AppIcon ENABLE = getIcon("enable.svg");
    public static final AppIcon EVALUATION = getIcon("entry_eval.svg");
    public static final AppIcon FILE = getIcon("file.svg");
    public static final AppIcon FILE_ICON = getIcon("file.svg");
    public static final AppIcon ICON_FILE = getIcon("file.svg");
    public static final AppIcon FILE_ASSOCIATION = getIcon("file_association.svg");
    public static final AppIcon FIND = getIcon("find.svg");
    public static final AppIcon FOLDER = getIcon("folder.svg");
    public static final AppIcon folder = getIcon("folder.svg");
    public static final AppIcon FORWARD = getIcon("forward.svg");
    public static final AppIcon HELP = getIcon("help.svg");
    public static final AppIcon JDK_RELEASE = getIcon("jdk_release.svg");
    public static final AppIcon KEY = getIcon("key.svg");
    public static final AppIcon LICENSE_KEY = getIcon("entry_license.svg");
    public static final AppIcon MISSING = getIcon("missing.svg");
    public static final AppIcon MOVE_DOWN = getIcon("move_down.svg");
    public static final AppIcon MOVE_UP = getIcon("move_up.svg");
    /** No icon: an icon of the standard size without a file, so it paints nothing and rows keep their alignment. */
    public static final AppIcon NONE = getIcon("none.svg");
    public static final AppIcon NATIVE_LIBRARY = getIcon("native_library.svg");
    public static final AppIcon NEW = getIcon("new.svg");
    public static final AppIcon OPEN_NODE = getIcon("folder_open.svg");
    public static final AppIcon PREVIOUS_ROOT = getIcon("previous_root.svg");
    public static final AppIcon REFRESH = getIcon("refresh.svg");
    public static final AppIcon REMOVE = getIcon("remove.svg");
    public static final AppIcon REMOVE_COLORIZATION = getIcon("colorization_remove.svg");
    public static final AppIcon RENAME = getIcon("rename.svg");
    public static final AppIcon RESET_ROOT = getIcon("reset_root.svg");
    public static final AppIcon SEARCH = getIcon("search.svg");
    public static final AppIcon SET_AS_ROOT = getIcon("set_as_root.svg");
    public static final AppIcon URL_HANDLER = getIcon("url_handler.svg");
    public static final AppIcon URL_ICON = getIcon("url.svg");
    public static final AppIcon WILDCARD = getIcon("wildcard.svg");

    private AppIcons() {
    }

    /**
     * Uses SMALL_SIZE, so "x.svg" here and getIcon("x.svg", 16) return one shared object.
     */
    @NotNull
    public static AppIcon getIcon(@NotNull String name) {
        return getIcon(name, SMALL_SIZE);
    }

    @NotNull
    public static AppIcon getIcon(@NotNull String name, int size) {
        // A name with any "/" is taken as a full class path resource; "add.svg" becomes
        // "com/welneria/internal/gui/svg/add.svg".
        String path = name.contains("/") ? name : SVG_PATH + name;
        // Example key: that path plus "@16". The same file at 32 gets its own key and its own
        // icon. Cached icons are shared, so changing one changes it for all users; withColor gives
        // an uncached copy instead.
        return CACHE.computeIfAbsent(path + "@" + size, key -> new AppIcon(path, size, size));
    }

    /**
     * Same result as getIcon(name): the same cached small icon.
     */
    @NotNull
    public static AppIcon load(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public static AppIcon loadIcon(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public static AppIcon loadIcon(@NotNull String name, int size) {
        return getIcon(name, size);
    }

    /**
     * Only the size differs from getIcon(name); the name is resolved the same way.
     */
    @NotNull
    public static AppIcon getScaledIcon(@NotNull String name, int size) {
        return getIcon(name, size);
    }

    /**
     * Cached apart from the small version of the same file, since the size is part of the key.
     */
    @NotNull
    public static AppIcon getLargeIcon(@NotNull String name) {
        return getIcon(name, LARGE_SIZE);
    }

    @NotNull
    public static AppIcon loadDialogIcon(@NotNull String name) {
        return getIcon(name, DIALOG_SIZE);
    }

    /**
     * An icon of a fixed size that paints nothing.
     */
    public static class BlankIcon implements Icon {
        /**
         * Only reported through getIconWidth and getIconHeight so layouts reserve the space.
         */
        private final int width;
        private final int height;

        public BlankIcon(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Left empty on purpose: the icon only takes up space and draws nothing.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
