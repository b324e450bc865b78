/*
 * Holds the settings shared by the form component groups: a visibility script, insets and an
 * anchor, plus the form environment required by FormEnvironmentContainer. Insets and the
 * visibility script start null, and the anchor starts as NORTHWEST. The form environment is kept
 * apart from the bean properties and is set and read only through its interface methods.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.awt.Insets;

/**
 * Bean for the form component group, with the properties that FormComponentGroupBeanInfo describes.
 */
public abstract class FormComponentGroup extends Group implements FormEnvironmentContainer {

    private ScriptProperty visibilityScript;
    private Insets insets;
    private Anchor anchor = Anchor.NORTHWEST;

    public ScriptProperty getVisibilityScript() {
        return visibilityScript;
    }

    public void setVisibilityScript(ScriptProperty visibilityScript) {
        this.visibilityScript = visibilityScript;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    /**
     * Transient, so Java serialization leaves it out; after deserialization it is null until
     * setFormEnvironment is called again.
     */
    private transient FormEnvironment formEnvironment;

    @Override
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    @Override
    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }
}
