package com.install4j.api.beaninfo;

import java.awt.Window;

/**
 * Implemented by bean customizers (see {@link java.beans.Customizer}) that are shown by the IDE.
 */
public interface CustomizerCallback {

    /**
     * Called once before the customizer is shown or asked for report properties.
     */
    void setParentWindow(Window parentWindow);

    /**
     * Called when the customizer is about to be hidden; pending edits must be written to the bean.
     */
    void stopEditing();

    /**
     * Rows for the HTML project report, or null.
     */
    ProjectReportProperty[] getProjectReportProperties();
}
