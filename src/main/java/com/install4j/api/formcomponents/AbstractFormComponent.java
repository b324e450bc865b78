package com.install4j.api.formcomponents;

import com.install4j.api.context.Context;

import javax.swing.JComponent;

/**
 * Base class for form components. Subclasses create their center component; the environment and
 * the context are set by the form panel before initialize() is called.
 */
public abstract class AbstractFormComponent implements FormComponent {

    private transient FormEnvironment formEnvironment;
    private transient Context context;

    @Override
    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    @Override
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public JComponent createLeftComponent() {
        return null;
    }

    @Override
    public abstract JComponent createCenterComponent();

    @Override
    public boolean isFillCenterHorizontal() {
        return true;
    }

    @Override
    public boolean isFillVertical() {
        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void willActivate() {
    }

    @Override
    public void activated() {
    }
}
