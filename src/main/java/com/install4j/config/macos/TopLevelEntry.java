/*
 * Keeps an on/off flag and x/y coordinates that place an entry's icon, starting from the DEFAULT_
 * constants it inherits. Each setter reports the change as a property change and then stores the
 * value. saveToElement and loadFromElement append the icon location after the base class has
 * handled its own part of the element.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * A top-level entry whose icon can be placed at fixed coordinates in the DMG window.
 */
@XsdComplexType(isAbstract = true)
public abstract class TopLevelEntry extends FileSourceBase implements IconLocation {
    private boolean useIconLocation = DEFAULT_USE_ICON_LOCATION;
    private int iconX = DEFAULT_ICON_X;
    private int iconY = DEFAULT_ICON_Y;

    protected TopLevelEntry(ProjectFile project, String elementName) {
        super(project, elementName);
    }

    @Override
    public boolean isUseIconLocation() {
        return useIconLocation;
    }

    @Override
    public void setUseIconLocation(boolean useIconLocation) {
        // The event is fired before the field changes, so a listener that calls the getter during
        // notification still sees the old value; both coordinate setters follow the same order.
        firePropertyChange(USE_ICON_LOCATION, this.useIconLocation, useIconLocation);
        this.useIconLocation = useIconLocation;
    }

    @Override
    public int getIconX() {
        return iconX;
    }

    @Override
    public void setIconX(int iconX) {
        firePropertyChange(ICON_X, this.iconX, iconX);
        this.iconX = iconX;
    }

    @Override
    public int getIconY() {
        return iconY;
    }

    @Override
    public void setIconY(int iconY) {
        firePropertyChange(ICON_Y, this.iconY, iconY);
        this.iconY = iconY;
    }

    @Override
    protected void saveToElement(Element element) {
        // The base class writes first and the icon attributes go into the same element after it;
        // loadFromElement reads in the same order.
        super.saveToElement(element);
        saveIconLocation(element);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        readIconLocation(element);
    }
}
