/*
 * Lists the nine positions of a three-by-three grid, each carrying its GridBagConstraints
 * constant, and sorts them by edge: a corner lies on two edges, the middle of a side on one, and
 * CENTER on none.
 */
package com.install4j.api.beans;

import java.awt.GridBagConstraints;

/**
 * Position of a component or an image in the available space.
 */
public enum Anchor {
    NORTHWEST(GridBagConstraints.NORTHWEST),
    NORTH(GridBagConstraints.NORTH),
    NORTHEAST(GridBagConstraints.NORTHEAST),
    WEST(GridBagConstraints.WEST),
    CENTER(GridBagConstraints.CENTER),
    EAST(GridBagConstraints.EAST),
    SOUTHWEST(GridBagConstraints.SOUTHWEST),
    SOUTH(GridBagConstraints.SOUTH),
    SOUTHEAST(GridBagConstraints.SOUTHEAST);

    private final int gridBagAnchor;

    Anchor(int gridBagAnchor) {
        this.gridBagAnchor = gridBagAnchor;
    }

    /**
     * The matching GridBagConstraints anchor constant.
     */
    public int getGridBagAnchor() {
        // For example, SOUTH returns GridBagConstraints.SOUTH, which can go straight into a
        // constraints anchor field.
        return gridBagAnchor;
    }

    public boolean isCorner() {
        // For NORTHEAST, isCorner, isNorth and isEast are true; for WEST, only isWest is true.
        return this == NORTHWEST || this == NORTHEAST || this == SOUTHWEST || this == SOUTHEAST;
    }

    public boolean isNorth() {
        return this == NORTHWEST || this == NORTH || this == NORTHEAST;
    }

    public boolean isSouth() {
        return this == SOUTHWEST || this == SOUTH || this == SOUTHEAST;
    }

    public boolean isWest() {
        return this == NORTHWEST || this == WEST || this == SOUTHWEST;
    }

    public boolean isEast() {
        return this == NORTHEAST || this == EAST || this == SOUTHEAST;
    }
}
