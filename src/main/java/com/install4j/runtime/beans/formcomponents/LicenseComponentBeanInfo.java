/*
 * Describes the license agreement component's properties for a designer. The constructor passes
 * the name, description, the "license" argument and the bean class to the HTML display base. It
 * then registers three properties in the HTML display category: initial acceptance, required
 * scrolling and the radio-button axis. Last, it registers an enumeration mapper for AxisType.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class LicenseComponentBeanInfo extends AbstractHtmlDisplayFormComponentBeanInfo {
    public static final String PROPERTY_ACCEPT_INITIALLY_SELECTED = "acceptInitiallySelected";
    public static final String PROPERTY_READ_ALL_REQUIRED = "readAllRequired";
    public static final String PROPERTY_RADIO_BUTTONS_AXIS_TYPE = "radioButtonsAxisType";

    public LicenseComponentBeanInfo() {
        super(FormComponentBeanMessages.message("license.component.name", "License agreement"),
                FormComponentBeanMessages.html("license.component.description", "A form component that displays a license agreement to the user, either plain text or HTML. " +
                        "The license agreement must be accepted before the next screen can be shown."),
                "license", LicenseComponent.class);
        // Each descriptor is wrapped in categoryHtmlDisplay, so these three appear alongside the
        // HTML display settings from the base class.
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_ACCEPT_INITIALLY_SELECTED, getBeanClass(), FormComponentBeanMessages.message("license" +
                ".component.accept.initially.selected.label", "Initially accepted"),
                FormComponentBeanMessages.html("license.component.accept.initially.selected.description", "If selected, the \"Accept\" radio button is initially selected."))));
        // Per its description, this flag has no effect while acceptInitiallySelected is set. A
        // user who starts out accepted is never forced to scroll.
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_READ_ALL_REQUIRED, getBeanClass(), FormComponentBeanMessages.message("license" +
                ".component.read.all.required.label", "User must scroll to bottom"),
                FormComponentBeanMessages.html("license.component.read.all.required.description", "If selected, the user can only accept the license if the text area with the license text has " +
                        "been previously scrolled to the bottom. Has no effect if the \"Initially accepted\" property is selected."))));
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_RADIO_BUTTONS_AXIS_TYPE, getBeanClass(), FormComponentBeanMessages.message("license" +
                ".component.radio.buttons.axis.type.label", "Radio buttons axis"),
                FormComponentBeanMessages.html("license.component.radio.buttons.axis.type.description", "The axis along which the radio buttons for accepting the license agreement are layouted."))));
        // Registers AxisType on this bean info with autoTranslateEnumMessageRef as the source of
        // translated names for the radioButtonsAxisType values.
        BeanInfoUtil.addEnumerationMapper(AxisType.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }
}
