package com.welneria.internal.gui;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the SVG icons of one resource folder, once per name and size. Icons whose file is missing paint
 * nothing (see {@link AppIcon}).
 */
public class IconCache {
    public static final int SMALL_SIZE = 16;
    public static final int TOOLBAR_SIZE = 24;

    private final String basePath;
    private final Map<String, AppIcon> icons = new ConcurrentHashMap<>();

    /**
     * @param basePath the resource folder, for example {@code "com/example/svg/"}
     */
    public IconCache(@NotNull String basePath) {
        this.basePath = basePath.endsWith("/") ? basePath : basePath + "/";
    }

    /**
     * The URL of the file in the folder, or {@code null} if there is none.
     */
    @Nullable
    public URL getResource(@NotNull String name) {
        return IconCache.class.getClassLoader().getResource(basePath + name);
    }

    @NotNull
    public AppIcon getIconSized(@NotNull String name, int width, int height) {
        return icons.computeIfAbsent(name + "@" + width + "x" + height, key -> new AppIcon(basePath + name, width, height));
    }

    @NotNull
    public AppIcon getSquareIcon(@NotNull String name, int size) {
        return getIconSized(name, size, size);
    }

    @NotNull
    public AppIcon getIconOfSize(@NotNull String name, int size) {
        return getSquareIcon(name, size);
    }

    @NotNull
    public AppIcon getIcon(@NotNull String name) {
        return getSquareIcon(name, SMALL_SIZE);
    }

    @NotNull
    public AppIcon getSmallIcon(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public AppIcon getMenuIcon(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public AppIcon getTreeIcon(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public AppIcon getIconSource(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public AppIcon getIconResource(@NotNull String name) {
        return getIcon(name);
    }

    @NotNull
    public AppIcon loadImage(@NotNull String name) {
        return getIcon(name);
    }

    /** A large icon for tool bar buttons. */
    @NotNull
    public AppIcon getToolbarIcon(@NotNull String name) {
        return getSquareIcon(name, TOOLBAR_SIZE);
    }
}
