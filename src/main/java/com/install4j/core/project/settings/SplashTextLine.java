/*
 * Holds one positioned text line of a splash screen and moves it to and from an XML child whose
 * element name is set per instance, so several lines can sit side by side under one parent. Text
 * and position take per-instance defaults from the constructor, while font size, bold and colour
 * share class-wide defaults. writeTo and readFrom both take the parent element and create or look
 * up the child by that name. Setters fire a change under the public attribute-name constants
 * before storing the value.
 */
package com.install4j.core.project.settings;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;

/**
 * One text line drawn on the splash screen: text, position, font size, bold flag and colour
 * (stored as a colour string). Stored as its own child element.
 */
@XsdComplexType
public class SplashTextLine extends ProjectNode {
    /**
     * These serve both as XML attribute names and as property-change names, so listeners can
     * compare event names against them.
     */
    public static final String TEXT = "text";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String FONT_SIZE = "fontSize";
    public static final String BOLD = "bold";
    public static final String FONT_COLOR = "fontColor";

    private static final int DEFAULT_FONT_SIZE = 8;
    private static final String DEFAULT_FONT_COLOR = "0,0,0";

    /**
     * Used as the child element name on both write and read; two lines with the same name under
     * one parent would both read the first such child.
     */
    private final String elementName;
    private final String defaultText;
    private final int defaultX;
    private final int defaultY;

    private String text;
    private int x;
    private int y;
    private int fontSize = DEFAULT_FONT_SIZE;
    private boolean bold = false;
    private String fontColor = DEFAULT_FONT_COLOR;

    public SplashTextLine(ProjectFile root, String elementName, String defaultText, int defaultX, int defaultY) {
        super(root);
        this.elementName = elementName;
        this.defaultText = defaultText;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
        // Current values start equal to the same defaults that writeTo passes; for example, a line
        // built with defaultX 20 and never moved has x equal to 20.
        this.text = defaultText;
        this.x = defaultX;
        this.y = defaultY;
    }

    public String getText(boolean expand) {
        return expandVariable(text, expand);
    }

    public void setText(String text) {
        firePropertyChange(TEXT, this.text, text);
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        firePropertyChange(X, this.x, x);
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        firePropertyChange(Y, this.y, y);
        this.y = y;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        firePropertyChange(FONT_SIZE, this.fontSize, fontSize);
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        firePropertyChange(BOLD, this.bold, bold);
        this.bold = bold;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        firePropertyChange(FONT_COLOR, this.fontColor, fontColor);
        this.fontColor = fontColor;
    }

    @Override
    public void writeTo(Element element) {
        Element line = new Element(elementName);
        writeAttribute(line, TEXT, text, defaultText);
        writeAttribute(line, X, x, defaultX);
        writeAttribute(line, Y, y, defaultY);
        writeAttribute(line, FONT_SIZE, fontSize, DEFAULT_FONT_SIZE);
        writeAttribute(line, BOLD, bold, false);
        writeAttribute(line, FONT_COLOR, fontColor, DEFAULT_FONT_COLOR);
        addChildIfNotEmpty(line, element);
    }

    @Override
    public void readFrom(Element element) {
        // A missing child leaves all six values as they are; for a present child, each read passes
        // the current value as the fallback.
        Element line = element.getChild(elementName);
        if (line != null) {
            text = readAttribute(line, TEXT, text);
            x = readAttribute(line, X, x);
            y = readAttribute(line, Y, y);
            fontSize = readAttribute(line, FONT_SIZE, fontSize);
            bold = readAttribute(line, BOLD, bold);
            fontColor = readAttribute(line, FONT_COLOR, fontColor);
        }
    }
}
