/*
 * Base bean info for groups of form components, with BeanType.FORM_COMPONENT as the content type.
 * Its constructor adds a visibility script in an Initialization category and insets and anchor
 * properties in a Layout category, then registers translated display names for the Anchor enum.
 * The two category helpers tag a descriptor and return it, so subclass constructors can add
 * further properties to the same categories.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;

public class FormComponentGroupBeanInfo extends GroupBeanInfo {
    /**
     * Public constants resolved once at class initialization; categoryInitialization and
     * categoryLayout apply them to descriptors.
     */
    public static final String CATEGORY_INITIALIZATION = GroupBeanMessages.message("form.component.group.category.initialization", "Initialization");
    public static final String CATEGORY_LAYOUT = GroupBeanMessages.message("form.component.group.category.layout", "Layout");

    private static final String PROPERTY_VISIBILITY_SCRIPT = "visibilityScript";
    private static final String PROPERTY_INSETS = "insets";
    private static final String PROPERTY_ANCHOR = "anchor";

    public FormComponentGroupBeanInfo(String name, @NonLocalized String description, Class<? extends FormComponentGroup> beanClass) {
        super(name, description, beanClass, BeanType.FORM_COMPONENT);

        // The visibility script must return boolean and receives the form environment as its
        // single parameter, named formEnvironment.
        addPropertyDescriptor(categoryInitialization(ScriptPropertyDescriptor.create(PROPERTY_VISIBILITY_SCRIPT, getBeanClass(),
                GroupBeanMessages.message("form.component.group.visibility.script.label", "Visibility script"),
                GroupBeanMessages.html("form.component.group.visibility.script.description", "A script that determines whether form components in the group (and all descendant components in nested groups) will be visible or not. This works for both GUI and console modes. In GUI mode, the script will be invoked each time just before the form components are initialized. Visibility scripts of nested form components can further hide single form components, but they cannot show them if a parent layout group is already hidden."),
                Boolean.TYPE, new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class)}
        )));

        // The shared FormComponentUtil.INSETS_NOTICE is appended to the group-specific insets
        // text.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_INSETS, getBeanClass(),
                GroupBeanMessages.message("form.component.group.insets.label", "Insets"),
                GroupBeanMessages.html("form.component.group.insets.description", "The insets around the entire group.") + FormComponentUtil.INSETS_NOTICE
        )));

        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_ANCHOR, getBeanClass(),
                GroupBeanMessages.message("form.component.group.anchor.label", "Anchor"),
                GroupBeanMessages.html("form.component.group.anchor.description", "The position in the available space where the group is anchored in the layout. This is only relevant if the group takes less space than the cell that is created by the surroundings.")
        )));

        // Anchor constants get their display text through GroupBeanMessages' enum translation.
        BeanInfoUtil.addEnumerationMapper(Anchor.class, GroupBeanMessages::autoTranslateEnumMessageRef, this);

    }

    /**
     * Changes the descriptor it is given and returns that same object, so the call can wrap a
     * create call inline; categoryLayout below works the same way.
     */
    protected Install4JPropertyDescriptor categoryInitialization(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(FormComponentGroupBeanInfo.CATEGORY_INITIALIZATION);
        return descriptor;
    }

    protected Install4JPropertyDescriptor categoryLayout(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(FormComponentGroupBeanInfo.CATEGORY_LAYOUT);
        return descriptor;
    }
}
