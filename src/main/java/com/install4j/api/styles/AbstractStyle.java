/*
 * Base for screen styles that stores the Context and StyleContext passed to its setters so
 * subclasses can read them, leaves component creation abstract, and supplies defaults: empty
 * activation hooks, nestable rather than standalone, filling both directions and centered.
 */
package com.install4j.api.styles;

import com.install4j.api.beans.Anchor;
import com.install4j.api.context.Context;

import javax.swing.JComponent;

/**
 * Base class for screen styles.
 */
public abstract class AbstractStyle implements Style {

    /**
     * Transient, so Java serialization of a style skips the runtime context.
     */
    private transient Context context;
    private transient StyleContext styleContext;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setStyleContext(StyleContext styleContext) {
        this.styleContext = styleContext;
    }

    public StyleContext getStyleContext() {
        return styleContext;
    }

    @Override
    public abstract JComponent createComponent();

    @Override
    public void willActivate() {
    }

    @Override
    public void activated() {
    }

    @Override
    public boolean isStandalone() {
        return false;
    }

    @Override
    public boolean isFillHorizontal() {
        return true;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }

    /**
     * Centered, unlike the northwest default that Screen declares.
     */
    @Override
    public Anchor getAnchor() {
        return Anchor.CENTER;
    }
}
