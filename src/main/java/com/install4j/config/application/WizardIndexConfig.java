/*
 * Holds the settings of a wizard index that a screen starts: an ordered map of step keys to
 * display texts, an initial key, width limits, numbering, colors and a background image with its
 * anchor. Each setter fires a property change named after the attribute or element that stores the
 * value, then assigns it. writeTo and readFrom map the fields to one child element of the screen's
 * element, with attributes for the settings and one step element per map entry. The fields start
 * from the WizardIndexDefaults values, which are also the defaults passed when writing.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.beans.Anchor;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * The wizard index a screen starts: its steps by key, and how the index is laid out and painted.
 * Stored as a child element of the screen that is left out while all values are the defaults.
 */
@XsdComplexType
public class WizardIndexConfig extends ProjectNode {
    @XsdElementName
    @XsdDoc("Wizard index started by this screen when wizardIndexChangeType=\"new\".")
    public static final String ELEMENT_NAME = "wizardIndex";
    /**
     * Names both the child element of each step and the property fired by setSteps.
     */
    private static final String STEP_ELEMENT = "step";
    private static final String KEY_ATTR = "key";
    private static final String PARTIALLY_DEFINED_ATTR = "partiallyDefined";
    private static final String MAX_WIDTH_ATTR = "maxWidth";
    private static final String MIN_WIDTH_ATTR = "minWidth";
    private static final String NUMBERED_ATTR = "numbered";
    private static final String BACKGROUND_ATTR = "background";
    private static final String FOREGROUND_ATTR = "foreground";
    private static final String BACKGROUND_IMAGE_ATTR = "backgroundImage";
    private static final String BACKGROUND_IMAGE_ANCHOR_ATTR = "backgroundImageAnchor";
    private static final String INITIAL_KEY_ATTR = "initialKey";

    /**
     * Each instance gets its own empty map from getDefaultSteps, so the initial value is never
     * shared between configs.
     */
    private LinkedHashMap<String, String> steps = getDefaultSteps();
    private boolean partiallyDefined = WizardIndexDefaults.DEFAULT_PARTIALLY_DEFINED;
    private int maxWidth = WizardIndexDefaults.DEFAULT_MAX_WIDTH;
    private int minWidth = WizardIndexDefaults.DEFAULT_MIN_WIDTH;
    private boolean numbered = WizardIndexDefaults.DEFAULT_NUMBERED;
    /**
     * Both colors start as null from WizardIndexDefaults, so code reading them must allow null.
     */
    private Color background = WizardIndexDefaults.DEFAULT_BACKGROUND;
    private Color foreground = WizardIndexDefaults.DEFAULT_FOREGROUND;
    private String backgroundImage = "";
    private Anchor backgroundImageAnchor = WizardIndexDefaults.DEFAULT_BACKGROUND_IMAGE_ANCHOR;
    private String initialKey = "";

    public WizardIndexConfig(ProjectFile root) {
        super(root);
    }

    /**
     * A new wizard index has no steps; the result is a new map each time.
     */
    public LinkedHashMap<String, String> getDefaultSteps() {
        return new LinkedHashMap<>();
    }

    /**
     * Step keys mapped to the texts shown in the index, in display order.
     */
    public LinkedHashMap<String, String> getSteps() {
        // Returns the live map, so changes made through it bypass the property change that
        // setSteps fires.
        return steps;
    }

    public void setSteps(LinkedHashMap<String, String> steps) {
        // The old map is still in the field while the change fires, and the new map is kept as
        // given rather than copied.
        firePropertyChange(STEP_ELEMENT, this.steps, steps);
        this.steps = steps;
    }

    public boolean isPartiallyDefined() {
        return partiallyDefined;
    }

    public void setPartiallyDefined(boolean partiallyDefined) {
        firePropertyChange(PARTIALLY_DEFINED_ATTR, this.partiallyDefined, partiallyDefined);
        this.partiallyDefined = partiallyDefined;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        // The value is stored as given; the defaults are 200 for the maximum and 100 for the
        // minimum.
        firePropertyChange(MAX_WIDTH_ATTR, this.maxWidth, maxWidth);
        this.maxWidth = maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        firePropertyChange(MIN_WIDTH_ATTR, this.minWidth, minWidth);
        this.minWidth = minWidth;
    }

    public boolean isNumbered() {
        return numbered;
    }

    public void setNumbered(boolean numbered) {
        firePropertyChange(NUMBERED_ATTR, this.numbered, numbered);
        this.numbered = numbered;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        firePropertyChange(BACKGROUND_ATTR, this.background, background);
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        firePropertyChange(FOREGROUND_ATTR, this.foreground, foreground);
        this.foreground = foreground;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        firePropertyChange(BACKGROUND_IMAGE_ATTR, this.backgroundImage, backgroundImage);
        this.backgroundImage = backgroundImage;
    }

    public Anchor getBackgroundImageAnchor() {
        return backgroundImageAnchor;
    }

    public void setBackgroundImageAnchor(Anchor backgroundImageAnchor) {
        firePropertyChange(BACKGROUND_IMAGE_ANCHOR_ATTR, this.backgroundImageAnchor, backgroundImageAnchor);
        this.backgroundImageAnchor = backgroundImageAnchor;
    }

    public String getInitialKey() {
        return initialKey;
    }

    public void setInitialKey(String initialKey) {
        firePropertyChange(INITIAL_KEY_ATTR, this.initialKey, initialKey);
        this.initialKey = initialKey;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        // Each setting passes its WizardIndexDefaults constant as the default to writeAttribute;
        // the two text values pass the empty string instead.
        writeAttribute(element, PARTIALLY_DEFINED_ATTR, partiallyDefined, WizardIndexDefaults.DEFAULT_PARTIALLY_DEFINED);
        writeAttribute(element, MAX_WIDTH_ATTR, maxWidth, WizardIndexDefaults.DEFAULT_MAX_WIDTH);
        writeAttribute(element, MIN_WIDTH_ATTR, minWidth, WizardIndexDefaults.DEFAULT_MIN_WIDTH);
        writeAttribute(element, NUMBERED_ATTR, numbered, WizardIndexDefaults.DEFAULT_NUMBERED);
        writeAttribute(element, BACKGROUND_ATTR, background, WizardIndexDefaults.DEFAULT_BACKGROUND);
        writeAttribute(element, FOREGROUND_ATTR, foreground, WizardIndexDefaults.DEFAULT_FOREGROUND);
        writeAttribute(element, BACKGROUND_IMAGE_ATTR, backgroundImage, "");
        writeAttribute(element, BACKGROUND_IMAGE_ANCHOR_ATTR, backgroundImageAnchor, WizardIndexDefaults.DEFAULT_BACKGROUND_IMAGE_ANCHOR);
        writeAttribute(element, INITIAL_KEY_ATTR, initialKey, "");
        // Steps are written in the map's insertion order, with the key as an attribute and the
        // text as content, and readFrom rebuilds them in that same order.
        for (Map.Entry<String, String> step : steps.entrySet()) {
            Element stepElement = new Element(STEP_ELEMENT);
            writeAttribute(stepElement, KEY_ATTR, step.getKey());
            stepElement.setText(step.getValue());
            element.addContent(stepElement);
        }
        addChildIfNotEmpty(element, parent);
    }

    /**
     * Reads from the child element of the given screen element; without one the values stay as
     * they are.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        if (element == null) {
            return;
        }
        // Each read passes the field's current value as its fallback, unlike the steps, which are
        // rebuilt from scratch below.
        partiallyDefined = readAttribute(element, PARTIALLY_DEFINED_ATTR, partiallyDefined);
        maxWidth = readAttribute(element, MAX_WIDTH_ATTR, maxWidth);
        minWidth = readAttribute(element, MIN_WIDTH_ATTR, minWidth);
        numbered = readAttribute(element, NUMBERED_ATTR, numbered);
        background = readAttribute(element, BACKGROUND_ATTR, background);
        foreground = readAttribute(element, FOREGROUND_ATTR, foreground);
        backgroundImage = readAttribute(element, BACKGROUND_IMAGE_ATTR, backgroundImage);
        backgroundImageAnchor = readAttribute(element, BACKGROUND_IMAGE_ANCHOR_ATTR, backgroundImageAnchor);
        initialKey = readAttribute(element, INITIAL_KEY_ATTR, initialKey);
        // The steps are replaced by a new map even when the element has no step children, which
        // leaves the map empty.
        steps = new LinkedHashMap<>();
        for (Element stepElement : element.getChildren(STEP_ELEMENT)) {
            // A step without a key attribute is stored under the empty key. A repeated key
            // replaces the earlier text but keeps the first position. Example: steps a=One, b=Two,
            // a=Three give {a=Three, b=Two}.
            steps.put(readAttribute(stepElement, KEY_ATTR, ""), stepElement.getText());
        }
    }
}
