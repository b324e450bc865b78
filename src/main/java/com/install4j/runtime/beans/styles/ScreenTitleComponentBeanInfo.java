/*
 * Describes the screen-title form component, which shows a screen's title or subtitle as a
 * multiline label. The constructor adds a titleType property and maps TitleType values to
 * translated names through StyleBeanMessages. It then calls the base class's addCommonProperties
 * and sets the icon. The label-text requirement of the base class is switched off, because the
 * text comes from the screen itself.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.Bean;
import com.install4j.AppUi;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.formcomponents.AbstractMultilineLabelComponentBeanInfo;

@BeanInfo
public class ScreenTitleComponentBeanInfo extends AbstractMultilineLabelComponentBeanInfo {

    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("title_component.svg");

    private static final String PROPERTY_TITLE_TYPE = "titleType";

    public ScreenTitleComponentBeanInfo() {
        super(StyleBeanMessages.message("screen.title.component.name", "Screen Title"), StyleBeanMessages.html("screen.title.component.description", "Display a screen title, either the main title or the subtitle."),
                null, null, ScreenTitleComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TITLE_TYPE, getBeanClass(),
                StyleBeanMessages.message("screen.title.component.title.type.label", "Title type"),
                StyleBeanMessages.html("screen.title.component.title.type.description", "The type of the title that should be displayed.")));

        // Registered after the titleType descriptor and before addCommonProperties. Each TitleType
        // value is turned into display text by autoTranslateEnumMessageRef, using only the enum
        // class and value, with no explicit key.
        BeanInfoUtil.addEnumerationMapper(TitleType.class, StyleBeanMessages::autoTranslateEnumMessageRef, this);

        addCommonProperties();
        setIcons(ICON);
    }

    /**
     * The text is the screen's title or subtitle, so there is no label text to require.
     */
    @Override
    protected boolean isLabelTextRequired(Bean bean) {
        return false;
    }

}
