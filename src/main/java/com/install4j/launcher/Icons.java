/*
 * Loads shared icons once from an SVG resource folder when the class initializes and exposes them
 * as constants.
 */
package com.install4j.launcher;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.IconCache;
import com.welneria.internal.gui.AppIcon;

public class Icons {
    private static final IconCache iconLibrary;
    
    static {
        // The static block comes before the icon fields, and Java runs static initializers in
        // textual order, so the cache exists before the fields use it.
        iconLibrary = new IconCache("com/install4j/base/svg/");
    }
    
    private Icons() {}
    
    /**
     * Only this icon is loaded at its normal size; the ones below use the small form.
     */
    public static final AppIcon variableIcon = iconLibrary.getIconResource("variable.svg");
    /**
     * The same object as variableIcon, not a separate image.
     */
    public static final AppIcon variableIconImage = variableIcon;

    public static final AppIcon archiveIcon = iconLibrary.getSmallIcon("archive.svg");
    
    public static final AppIcon envVarIcon = iconLibrary.getSmallIcon("envvar.svg");

    public static final AppIcon failOnErrorIcon = iconLibrary.getSmallIcon("fail_on_error.svg");

    public static final AppIcon folderScanIcon = iconLibrary.getSmallIcon("folder_scan.svg");

    public static final AppIcon sseRegistryIcon = iconLibrary.getSmallIcon("sse_registry.svg");

}
