package com.welneria.internal.gui;

import java.awt.Image;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * An icon that can be written to a file, for example for an HTML report.
 */
public interface ExportableIcon extends Icon {
    /**
     * The resource path of the icon, which also gives the file name of the exported image.
     */
    @NotNull
    String getResourcePath();

    @NotNull
    Image toImage();
}
