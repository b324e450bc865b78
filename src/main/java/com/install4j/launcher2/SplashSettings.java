/*
 * Holds a launcher's splash screen settings as observable properties and stores them under one
 * <splash> child. Setters fire a property change before storing. The two text lines are separate
 * nodes that get the same listeners and write themselves into the same child. readFrom fills the
 * fields directly, without events.
 */
package com.install4j.launcher2;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.core.project.settings.SplashTextLine;

import java.beans.PropertyChangeListener;

import org.jdom2.Element;

/**
 * Splash screen of a launcher (second section of a ConfigurableBase), stored under a <splash>
 * child element: the image with its size and the status and version text lines.
 */
@XsdComplexType
public class SplashSettings extends ProjectNode {
    public static final String SPLASH_ELEMENT_NAME = "splash";

    public static final String ENABLED = "show";
    public static final String IMAGE_FILE = "imageFile";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String SHOW_TEXT_LINES = "showTextLines";
    public static final String STATUS_LINE = "statusLine";
    public static final String VERSION_LINE = "versionLine";

    /**
     * These defaults are literals repeated in writeTo, so a default changed here needs the
     * matching literal there changed too.
     */
    private boolean enabled = false;
    private String imageFile = "";
    private int width = 0;
    private int height = 0;
    private boolean showTextLines = false;

    /**
     * Created in the constructor after super and never replaced.
     */
    private final SplashTextLine statusLine;
    private final SplashTextLine versionLine;

    /**
     * getVersionString runs here, before subclass fields are initialised, so overrides must return
     * a constant.
     */
    public SplashSettings(ProjectFile projectFile) {
        super(projectFile);
        // Both lines share the project file; the status line starts with empty text, and the
        // version line takes its text from getVersionString.
        statusLine = new SplashTextLine(projectFile, STATUS_LINE, "", 20, 20);
        versionLine = new SplashTextLine(projectFile, VERSION_LINE, getVersionString(), 20, 40);
    }

    /**
     * Default text of the version line.
     */
    protected String getVersionString() {
        return "";
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        // Listeners are forwarded to both text lines, and removeChangeListener mirrors this, so a
        // removed listener is taken off all three nodes.
        statusLine.addChangeListener(listener);
        versionLine.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        statusLine.removeChangeListener(listener);
        versionLine.removeChangeListener(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        firePropertyChange(ENABLED, this.enabled, enabled);
        this.enabled = enabled;
    }

    public String getImageFile(boolean expand) {
        // Uses expandPath, unlike the string getters of ExecutableSettings, which use
        // expandVariable.
        return expandPath(imageFile, expand);
    }

    public void setImageFile(String imageFile) {
        firePropertyChange(IMAGE_FILE, this.imageFile, imageFile);
        this.imageFile = imageFile;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Any int is accepted and no range is checked here; 0 is the stored default for both width and
     * height.
     */
    public void setWidth(int width) {
        firePropertyChange(WIDTH, this.width, width);
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        firePropertyChange(HEIGHT, this.height, height);
        this.height = height;
    }

    public boolean isShowTextLines() {
        return showTextLines;
    }

    public void setShowTextLines(boolean showTextLines) {
        firePropertyChange(SHOW_TEXT_LINES, this.showTextLines, showTextLines);
        this.showTextLines = showTextLines;
    }

    public SplashTextLine getStatusLine() {
        return statusLine;
    }

    public SplashTextLine getVersionLine() {
        return versionLine;
    }

    @Override
    public void writeTo(Element element) {
        // The text lines are written inside the new <splash> child after its attributes, and the
        // child is attached to element last.
        Element splash = new Element(SPLASH_ELEMENT_NAME);
        writeAttribute(splash, ENABLED, enabled, false);
        writeAttribute(splash, IMAGE_FILE, imageFile, "");
        writeAttribute(splash, WIDTH, width, 0);
        writeAttribute(splash, HEIGHT, height, 0);
        writeAttribute(splash, SHOW_TEXT_LINES, showTextLines, false);
        statusLine.writeTo(splash);
        versionLine.writeTo(splash);
        addChild(splash, element);
    }

    @Override
    public void readFrom(Element element) {
        Element splash = element.getChild(SPLASH_ELEMENT_NAME);
        // Without a <splash> child every field and both text lines keep their current values;
        // fields are assigned directly, so loading fires no change events.
        if (splash != null) {
            enabled = readAttribute(splash, ENABLED, enabled);
            imageFile = readAttribute(splash, IMAGE_FILE, imageFile);
            width = readAttribute(splash, WIDTH, width);
            height = readAttribute(splash, HEIGHT, height);
            showTextLines = readAttribute(splash, SHOW_TEXT_LINES, showTextLines);
            // Reads the text lines from the same child that writeTo put them in.
            statusLine.readFrom(splash);
            versionLine.readFrom(splash);
        }
    }
}
