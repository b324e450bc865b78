package com.install4j.runtime.beans.screens;

import com.install4j.api.styles.AbstractStyle;

/**
 * Base class of the styles that come with the product. Such styles handle the control buttons
 * themselves, so every subclass implements the control button methods of the Style interface.
 */
public abstract class SystemStyle extends AbstractStyle {
}
