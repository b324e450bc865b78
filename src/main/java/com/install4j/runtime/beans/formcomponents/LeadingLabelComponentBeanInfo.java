/*
 * Abstract base for form components with a leading label. It adds a help-text property, and a
 * request-focus property when the component is focusable. Both constructors forward to the
 * label-with-icon superclass and then call init, so these descriptors are registered after those
 * the superclass constructor adds. categoryHelp groups the help text under a localized Help
 * category.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

/**
 * BeanInfo class = property editor for LeadingLabelComponent.
 *
 * @see LeadingLabelComponent
 */
public abstract class LeadingLabelComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo {
    private static final String PROPERTY_HELP_TEXT = "helpText";
    private static final String PROPERTY_REQUEST_FOCUS = "requestFocus";

    protected LeadingLabelComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends LeadingLabelComponent> beanClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass);
        init();
    }

    /**
     * Same as the other constructor but also passes a customizer class to the superclass. init has
     * to run in both, or the help and focus properties would be missing for subclasses that use
     * this one.
     */
    protected LeadingLabelComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends LeadingLabelComponent> beanClass, Class customizerClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass, customizerClass);
        init();
    }

    /**
     * Runs inside the constructor, so isFocusable is answered before any subclass field
     * initializer or constructor body has run. An override must not depend on such state.
     */
    private void init() {
        addPropertyDescriptor(categoryHelp(Install4JPropertyDescriptor.create(PROPERTY_HELP_TEXT, getBeanClass(), FormComponentBeanMessages.message("leading.label.component.help.text.label",
                        "Help text"),
                FormComponentBeanMessages.html("leading.label.component.help.text.description",
                        "If a text is entered into this property, a tooltip label with a help icon will be created on the right side of the form component that will display the help text when " +
                                "the user hovers with the mouse above the icon. The text can be plain text or HTML. For multi-line labels, use HTML like this: " +
                                "<tt>&lt;html&gt;This is line one&lt;br&gt;This is line two&lt;/tt&gt;&lt;/html&gt;.</tt>"), "html")));
        // Only focusable components get requestFocus. Its descriptor is placed in the user-input
        // category with a sort key of 10,000. The trailing "html" argument on the help-text
        // descriptor above is passed through to create unchanged.
        if (isFocusable()) {
            addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_REQUEST_FOCUS, getBeanClass(), FormComponentBeanMessages.message("leading.label.component.request.focus.label"
                            , "Request focus"),
                    FormComponentBeanMessages.html("leading.label.component.request.focus.description", "If selected, the form component will request the focus after the form is activated. If you have " +
                            "multiple form components in a single form that have this property selected, the result is undefined.")).setSortKey(10_000)));
        }
    }

    /**
     * Sets the category on the given descriptor in place and returns that same descriptor, so the
     * call can wrap Install4JPropertyDescriptor.create inline.
     */
    protected Install4JPropertyDescriptor categoryHelp(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(FormComponentBeanMessages.message("leading.label.component.help.category", "Help"));
        return descriptor;
    }

}
