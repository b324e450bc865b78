/*
 * Reports whether IDs are shown, with ready-made never and always instances and a theme color for
 * ID text.
 */
package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.Theme;

import java.awt.Color;

public interface IdVisibility {

    IdVisibility NONE = () -> false;
    IdVisibility ALL = () -> true;
    Color DEFAULT_COLOR = Theme.getIdTextColor();

    boolean isShowIds();
}
