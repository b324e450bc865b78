/*
 * Form panel for the preview that builds its components from bean configs and attaches them to a
 * PreviewFormEnvironment. It initializes and activates the components from its own constructor
 * instead of through the base class's automatic init. Its default widget style comes from the
 * owning dialog.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.application.BeanConfig2;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.config.FormComponentProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.List;

public class PreviewFormPanel extends FormPanel {

    private PreviewDialog dialog;

    public PreviewFormPanel(List<BeanConfig2> beanConfigs, PreviewDialog dialog, Context context, Bean bean) {
        super(beanConfigs, context, bean, null, null);
        this.dialog = dialog;
        // isAutoInit is false, so init, initializeComponents and willActivate run here in that
        // order. They run after dialog is assigned, so anything that reaches
        // getDefaultWidgetStyleId during setup finds it set.
        init();
        initializeComponents();
        willActivate();
    }

    public PreviewDialog getDialog() {
        return dialog;
    }

    @Override
    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] components, String[] labels, String[] descriptions, ComponentTuple[] tuples, List formComponentListeners, boolean designTime) {
        return new PreviewFormEnvironment(this, components, labels, descriptions, tuples, formComponentListeners);
    }

    @Override
    protected boolean isAutoInit() {
        return false;
    }

    @Override
    protected void initializeComponent(FormComponent component, FormComponentProvider provider) {
        // An exception from one component's initialize is dropped, so a single failing component
        // does not stop the preview from being built.
        try {
            component.initialize();
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getDefaultWidgetStyleId() {
        return dialog.getWidgetStyleId();
    }
}
