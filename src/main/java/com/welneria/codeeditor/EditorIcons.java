/*
 * Gives static access to editor icons, all loaded through one shared cache; each method only
 * chooses which cache lookup to use.
 */
package com.welneria.codeeditor;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.IconCache;
import com.welneria.internal.gui.AppIcon;

public class EditorIcons
{
    /**
     * All base names resolve under this svg resource folder.
     */
    private static IconCache iconLoader = new IconCache("com/welneria/codeeditor/svg/");

    /**
     * Loads an icon with the given size.
     */
    public static AppIcon loadIconScaled(String baseName, int size)
    {
        return iconLoader.getIconOfSize(baseName, size);
    }

    /**
     * Loads an icon.
     */
    public static AppIcon loadIcon(String baseName)
    {
        return iconLoader.getSmallIcon(baseName);
    }

    public static AppIcon loadImage(String baseName)
    {
        return iconLoader.loadImage(baseName);
    }
}
