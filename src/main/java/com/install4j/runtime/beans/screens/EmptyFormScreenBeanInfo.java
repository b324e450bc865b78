/*
 * Describes a form template that starts with no form components, so the user adds all of them. It
 * passes a null category and a sort key of -1 to the five-argument template constructor. It
 * switches off the template icon, so the superclass icons are used instead.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class EmptyFormScreenBeanInfo extends FormTemplateBeanInfo {

    public EmptyFormScreenBeanInfo() {
        super(ScreenBeanMessages.message("empty.form.screen.name", "Empty form "),
                ScreenBeanMessages.html("empty.form.screen.description", "An empty form to which form components can be added. By default, form components are layouted along the " +
                        "vertical axis, but you can use layout groups for greater flexibility. Form components with user input are bound to installer variables that " +
                        "can by referenced by other elements in the installer, for example by actions."),
                null, -1, EmptyFormScreen.class);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        // Returns an immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    protected boolean hasTemplateIcon() {
        return false;
    }
}
