/*
 * Layout group that stacks its components vertically, with no default cell spacing and northwest
 * as the default component anchor.
 */
package com.install4j.beancatalog;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.runtime.beans.groups.GroupOrientation;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;

public class VerticalGroupBean extends LayoutManagerGroup {
    @Override
    protected int getDefaultCellSpacing() {
        // A default spacing of zero places the cells directly against each other.
        return 0;
    }

    @Override
    public GroupType getGroupType() {
        return GroupType.VERTICAL;
    }

    @Override
    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.VERTICAL;
    }

    /**
     * The default component anchor
     *
     * @return the anchor
     */
    @Override
    public Anchor getDefaultAnchor() {
        return Anchor.NORTHWEST;
    }

}
