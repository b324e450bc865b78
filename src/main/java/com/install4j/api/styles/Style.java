package com.install4j.api.styles;

import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.context.Context;
import com.install4j.api.context.ControlButtonType;

import javax.swing.JComponent;

/**
 * A screen style: it creates the frame around the content of a screen, such as the title area and
 * the control buttons.
 */
public interface Style extends VisualContainerBean {

    void setContext(Context context);

    /**
     * Tells the style which screen it currently decorates.
     */
    void setStyleContext(StyleContext styleContext);

    JComponent createComponent();

    void willActivate();

    void activated();

    /**
     * A standalone style is shown on its own and cannot be nested in other styles.
     */
    boolean isStandalone();

    void setControlButtonEnabled(ControlButtonType controlButtonType, boolean enabled);

    void setControlButtonVisible(ControlButtonType controlButtonType, boolean visible);

    void setControlButtonText(ControlButtonType controlButtonType, String text);

    void focusControlButton(ControlButtonType controlButtonType);
}
