/*
 * Extends a compiler variable with a value and an override flag for each media platform, kept in
 * two enum maps that read as an empty string and false when a platform has no entry.
 * getEffectiveValue uses the platform value only when that platform's flag is set. getMediaValue
 * finds a media file by id in the root configuration and resolves the value through that file's
 * platform, and forPlatform stores the same result in a clone. saveToElement and loadFromElement
 * store the tables as platformOverride child elements after the base variable's own content.
 */
package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.Config;
import com.install4j.config.media.VariableOverrides;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.installer.MediaPlatformType;

import java.util.EnumMap;
import java.util.Map;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A compiler variable. Besides its value it can hold a different value for each media platform;
 * a platform value applies only while its override flag is set.
 */
@XsdComplexType
public class PlatformVariable extends Variable {
    @XsdDoc("Value of the variable for media files of one platform.")
    private static final String PLATFORM_OVERRIDE_ELEMENT = "platformOverride";
    @XsdDoc("The media platform: windows, macos or unix.")
    private static final String PLATFORM_ATTR = "platform";
    @XsdDoc("When false, the value is kept but the variable's own value applies.")
    private static final String ENABLED_ATTR = "enabled";
    private static final String VALUE_ATTR = "value";

    /**
     * A platform with no entry reads as an empty value; a stored value is kept even while its
     * override flag is off.
     */
    private Map<MediaPlatformType, String> platformValues = new EnumMap<>(MediaPlatformType.class);
    private Map<MediaPlatformType, Boolean> platformOverrides = new EnumMap<>(MediaPlatformType.class);

    public PlatformVariable(ProjectFile root) {
        super(root);
    }

    public boolean isPlatformOverride(MediaPlatformType platformType) {
        return platformOverrides.getOrDefault(platformType, false);
    }

    /**
     * The event is fired after the map is updated and carries only the old and new flag, not the
     * platform.
     */
    public void setPlatformOverride(MediaPlatformType platformType, boolean override) {
        boolean oldOverride = isPlatformOverride(platformType);
        platformOverrides.put(platformType, override);
        firePropertyChange(PLATFORM_OVERRIDE_ELEMENT, oldOverride, override);
    }

    @NotNull
    public String getPlatformValue(MediaPlatformType platformType) {
        return platformValues.getOrDefault(platformType, "");
    }

    public void setPlatformValue(MediaPlatformType platformType, String value) {
        String oldValue = getPlatformValue(platformType);
        platformValues.put(platformType, value);
        firePropertyChange(VALUE_ATTR, oldValue, value);
    }

    /**
     * The value for the given platform: the platform value if it is overridden, else the value.
     */
    public String getEffectiveValue(MediaPlatformType platformType) {
        // A null platform falls back to the variable's own value. Example: WINDOWS overridden with
        // "C:\app" gives that path, while MACOS with its flag off gives getValue() even when a
        // macOS value is stored.
        return platformType != null && isPlatformOverride(platformType) ? getPlatformValue(platformType) : getValue();
    }

    /**
     * The value for the media file with the given id, following the override of its platform.
     * An unknown id gives the variable's own value.
     */
    public String getMediaValue(String mediaFileId) {
        // A root of another type has no media sets to search, so it also falls back to the
        // variable's own value.
        if (getRoot() instanceof Install4JConfig) {
            Config mediaFile = ((Install4JConfig)getRoot()).getMediaSets().findById(mediaFileId);
            if (mediaFile != null) {
                return getEffectiveValue(mediaFile.getPlatform());
            }
        }
        return getValue();
    }

    /**
     * The value the given media file overrides, or the variable's own value.
     */
    public String getValue(VariableOverrides overrides) {
        // The lookup uses the variable's name, and a null result falls through to the variable's
        // own value.
        String value = overrides.getValue(getName());
        return value != null ? value : getValue();
    }

    /**
     * A copy whose value is the value for the given platform.
     */
    public Variable forPlatform(MediaPlatformType platformType) {
        // The clone gets its own platform tables, so the new value and any later edits to the copy
        // leave this variable untouched.
        PlatformVariable copy = (PlatformVariable)clone();
        copy.setValue(getEffectiveValue(platformType));
        return copy;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        // Platforms are written in enum declaration order, and a platform is skipped only when it
        // has neither a stored value nor a set flag. Example: a macOS flag set without a value
        // gives enabled true and an empty value.
        for (MediaPlatformType platformType : MediaPlatformType.values()) {
            String value = platformValues.get(platformType);
            if (value != null || isPlatformOverride(platformType)) {
                Element overrideElement = new Element(PLATFORM_OVERRIDE_ELEMENT);
                writeAttribute(overrideElement, PLATFORM_ATTR, platformType.getXMLValue());
                writeAttribute(overrideElement, ENABLED_ATTR, isPlatformOverride(platformType));
                writeAttribute(overrideElement, VALUE_ATTR, value == null ? "" : value);
                element.addContent(overrideElement);
            }
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // Clearing first makes a reload replace the tables instead of merging them with entries
        // from an earlier load.
        platformValues.clear();
        platformOverrides.clear();
        for (Element overrideElement : element.getChildren(PLATFORM_OVERRIDE_ELEMENT)) {
            MediaPlatformType platformType = null;
            String platform = overrideElement.getAttributeValue(PLATFORM_ATTR);
            for (MediaPlatformType type : MediaPlatformType.values()) {
                if (type.getXMLValue().equals(platform)) {
                    platformType = type;
                }
            }
            // An element whose platform attribute matches no platform's XML value is ignored; if a
            // platform appears twice, the later element wins.
            if (platformType != null) {
                platformOverrides.put(platformType, readAttribute(overrideElement, ENABLED_ATTR, false));
                platformValues.put(platformType, readAttribute(overrideElement, VALUE_ATTR, ""));
            }
        }
    }

    @Override
    protected Object clone() {
        // super.clone copies the map references, so without the lines below, edits to the copy's
        // overrides would also change this variable.
        PlatformVariable clone = (PlatformVariable)super.clone();
        // The copy gets its own override tables.
        clone.platformValues = new EnumMap<>(platformValues);
        clone.platformOverrides = new EnumMap<>(platformOverrides);
        return clone;
    }
}
