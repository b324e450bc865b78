package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.FormEnvironment;

/**
 * A bean on a form, a form component or a layout group, that is told about the form environment it
 * belongs to. The IDE sets the design-time environment when the bean is placed on a form.
 */
public interface FormEnvironmentContainer {

    FormEnvironment getFormEnvironment();

    void setFormEnvironment(FormEnvironment formEnvironment);
}
