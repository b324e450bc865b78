package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;

import javax.swing.JComponent;

/**
 * A component on a form screen or in a style. The form panel lays out form components in rows:
 * an optional left component (usually a leading label) and a center component.
 */
public interface FormComponent extends Bean {

    void setFormEnvironment(FormEnvironment formEnvironment);

    FormEnvironment getFormEnvironment();

    void setContext(Context context);

    /**
     * The component in the left column, or null if the center component spans the whole row.
     */
    JComponent createLeftComponent();

    /**
     * The main component. May be null for components without a visual representation.
     */
    JComponent createCenterComponent();

    /**
     * Whether the center component takes all horizontal space of its row.
     */
    boolean isFillCenterHorizontal();

    /**
     * Whether the row of this component takes the extra vertical space of the form.
     */
    boolean isFillVertical();

    /**
     * Called once after all form components of the form have been created.
     */
    void initialize();

    /**
     * Called each time before the containing screen is shown.
     */
    void willActivate();

    /**
     * Called each time after the containing screen has been shown.
     */
    void activated();
}
