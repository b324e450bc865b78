package com.install4j.config.application;

import com.install4j.api.beans.Anchor;

import java.awt.Color;

/**
 * Default values of the wizard index settings of a screen. A null color means the color of the
 * look and feel.
 */
public final class WizardIndexDefaults {
    public static final boolean DEFAULT_PARTIALLY_DEFINED = false;
    public static final int DEFAULT_MAX_WIDTH = 200;
    public static final int DEFAULT_MIN_WIDTH = 100;
    public static final boolean DEFAULT_NUMBERED = true;
    public static final Color DEFAULT_BACKGROUND = null;
    public static final Color DEFAULT_FOREGROUND = null;
    public static final Anchor DEFAULT_BACKGROUND_IMAGE_ANCHOR = Anchor.SOUTH;

    private WizardIndexDefaults() {
    }
}
