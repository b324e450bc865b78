/*
 * Registers the configurable properties of FormStyle beans: a standalone flag and, for each axis,
 * a fill flag and an anchor. Each anchor descriptor is attached under its fill flag as its parent.
 * It is shown only while that flag is off, which a visibility lambda reads from the bean. The two
 * fill descriptions are built by formatting a message with the nested-style component's display
 * name, so NestedStyleComponentBeanInfo.DISPLAY_NAME is read while this constructor runs.
 */
package com.install4j.runtime.beans.styles;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class FormStyleBeanInfo extends Install4JBeanInfo {

    /**
     * Each constant is passed with getBeanClass() to create its descriptor. The fill names are
     * also used as parent references for the anchor descriptors, so renaming one means changing
     * both uses.
     */
    private static final String PROPERTY_STANDALONE = "standalone";
    private static final String PROPERTY_FILL_HORIZONTAL = "fillHorizontal";
    private static final String PROPERTY_FILL_VERTICAL = "fillVertical";
    private static final String PROPERTY_HORIZONTAL_ANCHOR = "horizontalAnchor";
    private static final String PROPERTY_VERTICAL_ANCHOR = "verticalAnchor";

    public FormStyleBeanInfo() {
        super(
                StyleBeanMessages.message("form.style.name", "Form style"),
                StyleBeanMessages.html("form.style.description", "A freely configurable screen style that uses form components to set up a layout around the screen content"),
                null, true, false, null, FormStyle.class, null
        );

        // Descriptors are added in the order standalone, horizontal fill, horizontal anchor,
        // vertical fill, vertical anchor, so each anchor directly follows its parent fill flag.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_STANDALONE, getBeanClass(),
                StyleBeanMessages.message("form.style.standalone.label", "Standalone style"),
                StyleBeanMessages.html("form.style.standalone.description", "If selected, the screen style can be selected for installer applications, screen groups and screens. If a screen style is not standalone, it can only be used in other screen styles.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTAL, getBeanClass(),
                StyleBeanMessages.message("form.style.fill.horizontal.label", "Fill horizontal space"),
                getFillHorizontalDescription()));
        // The lambda casts the bean to FormStyle, so this descriptor only works for FormStyle
        // beans. If isFillHorizontal() is true the anchor is hidden; if it is false the anchor is
        // shown.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HORIZONTAL_ANCHOR, getBeanClass(),
                StyleBeanMessages.message("form.style.horizontal.anchor.label", "Horizontal anchor"),
                StyleBeanMessages.html("form.style.horizontal.anchor.description", "If \"Fill horizontal space\" is not selected, the screen style can be placed at different locations in the available space."))
                .setParentProperty(PROPERTY_FILL_HORIZONTAL)
                .setVisibilityDiscriminator((bean, propertyDescriptor) -> !((FormStyle) bean).isFillHorizontal())
                .setContext("horizontal")
        );
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILL_VERTICAL, getBeanClass(),
                StyleBeanMessages.message("form.style.fill.vertical.label", "Fill vertical space"),
                getFillVerticalDescription()));
        // Mirrors the horizontal anchor for the vertical axis, keyed on isFillVertical() and
        // registered with the context "vertical".
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VERTICAL_ANCHOR, getBeanClass(),
                StyleBeanMessages.message("form.style.vertical.anchor.label", "Vertical anchor"),
                StyleBeanMessages.html("form.style.vertical.anchor.description", "If \"Fill vertical space\" is not selected, the screen style can be placed at different locations in the available space."))
                .setParentProperty(PROPERTY_FILL_VERTICAL)
                .setVisibilityDiscriminator((bean, propertyDescriptor) -> !((FormStyle) bean).isFillVertical())
                .setContext("vertical")
        );
    }

    /**
     * Substitutes DISPLAY_NAME for the {0} placeholder of the HTML template, so the description
     * quotes the nested-style component by its display name. The local variable only carries the
     * formatted result to the return.
     */
    @NonLocalized
    private static String getFillHorizontalDescription() {
        final String componentName = NestedStyleComponentBeanInfo.DISPLAY_NAME;
        //noinspection UnnecessaryLocalVariable
        final String result = StyleBeanMessages.buildHtml("form.style.fill.horizontal.description", "If selected, all available horizontal space is filled by this style. This setting is also used when it is nested in another screen style by a \"{0,comment:form component name}\" form component.")
                .format(componentName);
        return result;
    }

    /**
     * Same as the horizontal variant but for the vertical fill text. DISPLAY_NAME is a static
     * field of another class, so reading it makes the JVM initialize that class first, and the
     * value is always set here.
     */
    @NonLocalized
    private static String getFillVerticalDescription() {
        final String componentName = NestedStyleComponentBeanInfo.DISPLAY_NAME;
        //noinspection UnnecessaryLocalVariable
        final String result = StyleBeanMessages.buildHtml("form.style.fill.vertical.description", "If selected, all available vertical space is filled by this style. This setting is also used when it is nested in another screen style by a \"{0,comment:form component name}\" form component.")
                .format(componentName);
        return result;
    }
}
