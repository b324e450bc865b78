/*
 * Bean metadata for FontDescriptor. The constructor registers a font-type selector and its font,
 * style and size-percent sub-properties through FormComponentUtil.addFontProperty, then maps the
 * FontType and FontStyle enums to display text. validateBean requires a font only when the type is
 * CUSTOM, which is the same condition under which addFontProperty shows the font property.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class FontDescriptorBeanInfo extends Install4JBeanInfo implements BeanValidator {
    public static final String PROPERTY_FONT_TYPE = "fontType";
    public static final String PROPERTY_FONT_STYLE = "fontStyle";
    public static final String PROPERTY_FONT_SIZE_PERCENT = "fontSizePercent";
    public static final String PROPERTY_FONT = "font";

    @NonLocalized
    private static final String COMPONENT_NAME = FormComponentBeanMessages.message("font.descriptor.component.name", "component");

    public FontDescriptorBeanInfo() {
        super("", "", null, true, false, null, FontDescriptor.class);

        FormComponentUtil.addFontProperty(this, PROPERTY_FONT, PROPERTY_FONT_TYPE, PROPERTY_FONT_STYLE, PROPERTY_FONT_SIZE_PERCENT, COMPONENT_NAME);

        // Each enum constant gets its display text from
        // FormComponentBeanMessages.autoTranslateEnumMessageRef, passed as a method reference that
        // takes the enum class and the constant.
        BeanInfoUtil.addEnumerationMapper(FontType.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(FontStyle.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The bean is cast to FontDescriptor without a check. For DERIVED or any other type the
        // font property may stay empty, since it is hidden then.
        if (((FontDescriptor) bean).getFontType() == FontType.CUSTOM) {
            checkNotEmpty(PROPERTY_FONT, bean);
        }
    }
}
