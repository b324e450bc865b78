/*
 * Describes the control button form component, whose type decides which screen-flow action the
 * button performs. The constructor adds a categorized type descriptor, a translated mapping for
 * ControlButtonType values and the button properties shared through FormComponentUtil. Validation
 * delegates to the matching FormComponentUtil method, so the properties that are added and the
 * checks run on them come from one helper class. A newly initialized bean is a Next button whose
 * text is the ${i18n:ButtonNext} variable reference rather than a fixed string.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.AppUi;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.ControlButtonType;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;
import com.install4j.runtime.beans.formcomponents.SystemFormComponentBeanInfo;

@BeanInfo
public class StandardControlButtonComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanInitializer, BeanValidator {
    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("control_component.svg");

    private static final String PROPERTY_CONTROL_BUTTON_TYPE = "controlButtonType";
    public StandardControlButtonComponentBeanInfo() {
        super(StyleBeanMessages.message("standard.control.button.component.name", "Control button"),
                StyleBeanMessages.html("standard.control.button.component.description", "A control button that handles the user actions with respect to the screen flow. This includes activating the next screen, activating the previous screen and cancelling the wizard." +
                        "<p>The keyboard shortcuts for control buttons are</p>" +
                        "<ul>" +
                        "<li>Previous: <tt>Alt + Left Arrow</tt> / <tt>⌃⌥←</tt> on macOS</li>" +
                        "<li>Next: <tt>Alt + Right Arrow</tt> / <tt>⌃⌥→</tt> on macOS</li>" +
                        "<li>Cancel: Escape</li>" +
                        "</ul>"),
                null, null, StandardControlButtonComponent.class);

        // The type descriptor is wrapped by CategoryUtil.categoryButton before it is added, unlike
        // the other descriptors of this bean info.
        addPropertyDescriptor(CategoryUtil.categoryButton(Install4JPropertyDescriptor.create(PROPERTY_CONTROL_BUTTON_TYPE, getBeanClass(),
                        StyleBeanMessages.message("standard.control.button.component.control.button.type.label", "Control button type"),
                        StyleBeanMessages.html("standard.control.button.component.control.button.type.description", "Depending on the selected control button type, the appropriate action will be performed when the user activates the button."))
        ));

        // Each ControlButtonType value is shown through autoTranslateEnumMessageRef, the same
        // mapper the screen title component uses for its enum.
        BeanInfoUtil.addEnumerationMapper(ControlButtonType.class, StyleBeanMessages::autoTranslateEnumMessageRef, this);
        // Adds the button properties shared with other button components; validateBean checks them
        // through FormComponentUtil.validateCommonButtonProperties.
        FormComponentUtil.addCommonButtonProperties(this);

        setIcons(ICON);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // All checks come from the shared helper; the control button type gets no check of its own
        // here.
        FormComponentUtil.validateCommonButtonProperties(bean, this);
    }

    @Override
    public void initializeBean(Bean bean) {
        final StandardControlButtonComponent controlButtonComponent = (StandardControlButtonComponent) bean;
        // Type and text are set together so a fresh bean is consistent: a NEXT button labelled by
        // the ButtonNext i18n reference.
        controlButtonComponent.setControlButtonType(ControlButtonType.NEXT);
        controlButtonComponent.setButtonText("${i18n:ButtonNext}");
    }
}
