package com.welneria.internal.gui;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads images (SVG or bitmap) as icons through a resource resolver.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * The icon of the named image, or {@code null} if the resolver finds no image or it cannot be read.
     */
    @Nullable
    public static Icon loadIcon(@NotNull String name, @NotNull SvgLoader.ResourceResolver resolver) {
        URL url = resolver.resolve(name);
        if (url == null) {
            return null;
        }
        if (name.toLowerCase().endsWith(".svg")) {
            FlatSVGIcon icon = new FlatSVGIcon(url);
            return icon.hasFound() ? icon : null;
        }
        ImageIcon icon = new ImageIcon(url);
        return icon.getImageLoadStatus() == java.awt.MediaTracker.COMPLETE ? icon : null;
    }
}
