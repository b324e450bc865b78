/*
 * Registers an invisible spring form component that pushes the components after it along one axis.
 * Its only property is the axis type, backed by the AxisType enumeration. An enumeration mapper
 * supplies translated display names for the enum values. The property description quotes those
 * same translated names.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class SpringComponentBeanInfo extends SystemFormComponentBeanInfo {

    private static final String PROPERTY_AXIS_TYPE = "axisType";

    public SpringComponentBeanInfo() {
        super(FormComponentBeanMessages.message("spring.component.name", "Spring"),
                FormComponentBeanMessages.html("spring.component.description", "An invisible spring that can be used in horizontal and vertical layout groups to push subsequent components to the right or to the bottom"),
                FormComponentCategories.LABELS_AND_SPACERS, null, SpringComponent.class);
        // The axis description is built by getAxisTypeDescription, so its wording follows the
        // translated enum labels.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_AXIS_TYPE, getBeanClass(),
                FormComponentBeanMessages.message("spring.component.axis.type.label", "Axis"), getAxisTypeDescription()));

        // Registers translated display names for AxisType values, using the same message function
        // as getAxisTypeDescription.
        BeanInfoUtil.addEnumerationMapper(AxisType.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    private static String getAxisTypeDescription() {
        String horizontalText = FormComponentBeanMessages.autoTranslateEnumMessageRef(AxisType.class, AxisType.HORIZONTAL);
        String verticalText = FormComponentBeanMessages.autoTranslateEnumMessageRef(AxisType.class, AxisType.VERTICAL);
        return FormComponentBeanMessages.buildHtml("spring.component.axis.type.description",
                "The direction along which the spring will push subsequent components. " +
                        "In a horizontal layout group, use the \"{0,comment:axis type label}\" setting, " +
                        "in a vertical layout group, use the \"{1,comment:axis type label}\" setting."
        ).format(horizontalText, verticalText);
    }
}
