/*
 * Sets up an editable form page for form components. Its title is the form component bean type's
 * phase name, and its form name comes from a message with a fallback.
 */
package com.install4j.formcomponents;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.BeanType;

import java.util.WeakHashMap;

public class FormComponentFormPage extends FormComponentsCustomizerPanel {

    /**
     * The keys are weak, so an entry can drop away once its project frame is no longer referenced.
     * The same map is shared by every instance of this page.
     */
    private static WeakHashMap<ProjectFrame, FormComponentsDialog> cache = new WeakHashMap<>();

    public FormComponentFormPage(FormComponentHost holder) {
        super(holder);
    }

    @Override
    public String getTitle() {
        return BeanType.FORM_COMPONENT.getPhaseName(null);
    }

    @Override
    protected String getFormName() {
        return Messages2.message("formComponents.form.name", "Form");
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected WeakHashMap<ProjectFrame, FormComponentsDialog> getOpenDialogs() {
        return cache;
    }
}
