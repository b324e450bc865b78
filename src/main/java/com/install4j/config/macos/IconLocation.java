/*
 * Mixin for entries that can pin their icon to a point in the DMG window. Implementers supply a
 * flag and X/Y coordinates, and the default methods persist them as XML attributes and render a
 * short suffix for labels. Reading and saving use the same three attribute names.
 */
package com.install4j.config.macos;

import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jdom2.Element;

public interface IconLocation {
    @XsdDoc("When true, the icon for this entry is positioned at (iconX, iconY) inside the DMG window.")
    String USE_ICON_LOCATION = "useIconLocation";
    @XsdDoc("X coordinate of this entry's icon in the DMG window, in pixels. Effective when useIconLocation=true.")
    String ICON_X = "iconX";
    @XsdDoc("Y coordinate of this entry's icon in the DMG window, in pixels. Effective when useIconLocation=true.")
    String ICON_Y = "iconY";
    boolean DEFAULT_USE_ICON_LOCATION = false;
    int DEFAULT_ICON_X = 0;
    int DEFAULT_ICON_Y = 0;
    void setUseIconLocation(boolean useIconLocation);

    boolean isUseIconLocation();

    void setIconX(int iconX);

    int getIconX();

    void setIconY(int iconY);

    int getIconY();

    String getIconLocationLabel(boolean useVariables);

    /**
     * Each attribute is written together with its default. The flag's default comes from the
     * overridable getDefaultUseIconLocation, while the coordinates use the fixed zero defaults.
     */
    default void saveIconLocation(Element e) {
        XmlAttributes.setAttribute(e, USE_ICON_LOCATION, isUseIconLocation(), getDefaultUseIconLocation());
        XmlAttributes.setAttribute(e, ICON_X, getIconX(), DEFAULT_ICON_X);
        XmlAttributes.setAttribute(e, ICON_Y, getIconY(), DEFAULT_ICON_Y);
    }

    default void readIconLocation(Element e) {
        // Each getter's current value is passed as the fallback argument, so the object's state
        // before reading is what stands when the element lacks an attribute.
        setUseIconLocation(XmlAttributes.getBoolean(e, USE_ICON_LOCATION, isUseIconLocation()));
        setIconX(XmlAttributes.getInt(e, ICON_X, getIconX()));
        setIconY(XmlAttributes.getInt(e, ICON_Y, getIconY()));
    }

    default boolean getDefaultUseIconLocation() {
        return DEFAULT_USE_ICON_LOCATION;
    }

    /**
     * Example: with the flag on, iconX 40 and iconY 60, the message receives the strings "40" and
     * "60" for its two placeholders. With the flag off the result is an empty string, so callers
     * can append it to a label unconditionally.
     */
    default String getIconVerbose() {
        String verbose;
        if (isUseIconLocation()) {
            verbose = ConfigMessages.formatMessage("icon.location.verbose", " at ({0},{1})", new Object[]{"" + getIconX(), "" + getIconY()});
        } else {
            verbose = "";
        }
        return verbose;
    }
}
