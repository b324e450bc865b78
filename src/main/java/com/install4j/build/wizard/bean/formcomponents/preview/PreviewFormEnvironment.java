/*
 * Form environment for the preview that always reports design time. It skips resetting and
 * reinitializing components and reports every save as successful without calling them. Widget
 * styles are looked up by id in the project's installer GUI configuration, which is reached
 * through the panel's dialog and project frame.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.application.WidgetStyle;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.beans.widgets.WidgetStyleCollection;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.List;

public class PreviewFormEnvironment extends FormEnvironmentImpl {

    public PreviewFormEnvironment(PreviewFormPanel formPanel, FormComponent[] components, String[] labels, String[] descriptions, ComponentTuple[] tuples, List formComponentListeners) {
        super(formPanel, components, labels, descriptions, tuples, formComponentListeners, true);
    }

    @Override
    public boolean isDesignTime() {
        return true;
    }

    @Override
    public void resetFormComponents() {

    }

    @Override
    public void reinitializeFormComponents() {

    }

    /**
     * Always reports success and never asks the components to save, so no save step can fail in
     * the preview.
     */
    @Override
    public boolean saveFormComponents() {
        return true;
    }

    /**
     * The constructor only accepts a PreviewFormPanel, so this cast holds for instances created
     * through it.
     */
    public PreviewFormPanel getPanel() {
        return (PreviewFormPanel) super.getFormPanel();
    }

    @Override
    public WidgetStyleCollection getWidgetStyleCollectionById(String id) {
        // Returns null when the project defines no widget style with the given id.
        WidgetStyle projectStyle = getPanel().getDialog().getProjectFrame().getConfig().getInstallerGui().findWidgetStyleById(id);
        if (projectStyle != null) {
            return projectStyle.getOrInstantiateBean();
        }
        return null;
    }

    @Override
    public FormPanel getFormPanel() {
        return getPanel();
    }
}
