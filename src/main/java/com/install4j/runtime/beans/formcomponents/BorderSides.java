package com.install4j.runtime.beans.formcomponents;

import java.io.Serializable;

/**
 * The sides of a layout group on which a border is drawn, kept as bit flags.
 */
public class BorderSides implements Serializable {

    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 4;
    public static final int RIGHT = 8;

    private int borderFlags;

    public BorderSides() {
    }

    public BorderSides(int borderFlags) {
        this.borderFlags = borderFlags;
    }

    /**
     * A combination of TOP, LEFT, BOTTOM and RIGHT; 15 means a border on all sides.
     */
    public int getBorderFlags() {
        return borderFlags;
    }

    public void setBorderFlags(int borderFlags) {
        this.borderFlags = borderFlags;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderSides && ((BorderSides)o).borderFlags == borderFlags;
    }

    @Override
    public int hashCode() {
        return borderFlags;
    }
}
