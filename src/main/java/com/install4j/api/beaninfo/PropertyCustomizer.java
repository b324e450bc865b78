package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.awt.Window;

/**
 * An editor component for a single property value that is shown in a dialog. It is registered for a property
 * context with a {@link PropertyConverter}.
 */
public interface PropertyCustomizer {

    /**
     * Called once after construction, before {@link #setValue(Object, Bean)}.
     */
    void setParentWindow(Window parent);

    /**
     * Hands the current property value and its bean to the customizer.
     */
    void setValue(Object value, Bean bean);

    /**
     * Called when the user confirms the dialog. The customizer writes its edits back; returning false keeps the
     * dialog open.
     */
    boolean ok();

    boolean isModified();
}
