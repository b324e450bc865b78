/*
 * Base class for groups whose children are arranged by a layout manager. It stores the cell
 * spacing, the image settings (file, anchor, edge axis, colours, insets, overlap, edge border),
 * and the group's background, foreground and border settings. Subclasses supply the group type,
 * the orientation, the default anchor and the default cell spacing. getEffectiveCellSpacing
 * combines the stored spacing with the subclass default, so callers that need a usable spacing
 * should call it instead of getCellSpacing.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.BorderSides;

import java.awt.Color;
import java.awt.Insets;

/**
 * Bean for the layout manager group, with the properties that LayoutManagerGroupBeanInfo describes.
 */
public abstract class LayoutManagerGroup extends FormComponentGroup {

    /**
     * -1 means no spacing has been configured. Any negative value, not only -1, makes
     * getEffectiveCellSpacing use getDefaultCellSpacing, so getCellSpacing may return a negative
     * number.
     */
    private int cellSpacing = -1;
    private ExternalFile imageFile;
    /**
     * The image anchor starts at CENTER and the edge axis at HORIZONTAL. The image file, insets
     * and edge colours start null, and the edge border width starts at 0.
     */
    private Anchor imageAnchor = Anchor.CENTER;
    private AxisType imageEdgeAxisType = AxisType.HORIZONTAL;
    private Color imageEdgeBackgroundColor;
    private Insets imageInsets;
    private boolean imageOverlap;
    private boolean imageEdgeBorder;
    private Color imageEdgeBorderColor;
    private int imageEdgeBorderWidth;
    private Color backgroundColor;
    private Color foregroundColor;
    private BorderSides borderSides;
    private Color borderColor;
    /**
     * The border width starts at 1 and the title as an empty string, while the border sides and
     * the border colour start null.
     */
    private int borderWidth = 1;
    private String borderTitle = "";

    public int getCellSpacing() {
        return cellSpacing;
    }

    public void setCellSpacing(int cellSpacing) {
        this.cellSpacing = cellSpacing;
    }

    public ExternalFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ExternalFile imageFile) {
        this.imageFile = imageFile;
    }

    public Anchor getImageAnchor() {
        return imageAnchor;
    }

    public void setImageAnchor(Anchor imageAnchor) {
        this.imageAnchor = imageAnchor;
    }

    public AxisType getImageEdgeAxisType() {
        return imageEdgeAxisType;
    }

    public void setImageEdgeAxisType(AxisType imageEdgeAxisType) {
        this.imageEdgeAxisType = imageEdgeAxisType;
    }

    public Color getImageEdgeBackgroundColor() {
        return imageEdgeBackgroundColor;
    }

    public void setImageEdgeBackgroundColor(Color imageEdgeBackgroundColor) {
        this.imageEdgeBackgroundColor = imageEdgeBackgroundColor;
    }

    public Insets getImageInsets() {
        return imageInsets;
    }

    public void setImageInsets(Insets imageInsets) {
        this.imageInsets = imageInsets;
    }

    public boolean isImageOverlap() {
        return imageOverlap;
    }

    public void setImageOverlap(boolean imageOverlap) {
        this.imageOverlap = imageOverlap;
    }

    public boolean isImageEdgeBorder() {
        return imageEdgeBorder;
    }

    public void setImageEdgeBorder(boolean imageEdgeBorder) {
        this.imageEdgeBorder = imageEdgeBorder;
    }

    public Color getImageEdgeBorderColor() {
        return imageEdgeBorderColor;
    }

    public void setImageEdgeBorderColor(Color imageEdgeBorderColor) {
        this.imageEdgeBorderColor = imageEdgeBorderColor;
    }

    public int getImageEdgeBorderWidth() {
        return imageEdgeBorderWidth;
    }

    public void setImageEdgeBorderWidth(int imageEdgeBorderWidth) {
        this.imageEdgeBorderWidth = imageEdgeBorderWidth;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public BorderSides getBorderSides() {
        return borderSides;
    }

    public void setBorderSides(BorderSides borderSides) {
        this.borderSides = borderSides;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderTitle() {
        return borderTitle;
    }

    public void setBorderTitle(String borderTitle) {
        this.borderTitle = borderTitle;
    }

    /**
     * The cell spacing used when no cell spacing has been configured.
     */
    protected abstract int getDefaultCellSpacing();

    /**
     * Subclasses return a fixed value: HORIZONTAL, VERTICAL or SINGLE_TAB among the classes here.
     */
    public abstract GroupType getGroupType();

    public abstract GroupOrientation getGroupOrientation();

    /**
     * The anchor of components in this group if no anchor has been configured.
     */
    public abstract Anchor getDefaultAnchor();

    /**
     * A negative cell spacing means that the default cell spacing of the group type applies.
     */
    public int getEffectiveCellSpacing() {
        // Example: with the default -1, a HorizontalFormComponentGroup yields 6 and a TabGroup or
        // VerticalFormComponentGroup yields 0. A configured 10 yields 10 in every subclass.
        return cellSpacing < 0 ? getDefaultCellSpacing() : cellSpacing;
    }
}
