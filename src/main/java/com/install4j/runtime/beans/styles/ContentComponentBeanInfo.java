/*
 * Describes the screen-content form component to the bean framework: a localized name, an HTML
 * description and the ContentComponent bean class, plus an icon set on each new instance.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.AppUi;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.formcomponents.SystemFormComponentBeanInfo;

@BeanInfo
public class ContentComponentBeanInfo extends SystemFormComponentBeanInfo {

    /**
     * Loaded once when the class initializes and shared by every instance of this bean info.
     */
    private final static BeanIconHolder ICON = AppUi.loadBeanIconHolder("content_component.svg");

    public ContentComponentBeanInfo() {
        super(StyleBeanMessages.message("content.component.name", "Screen content"), StyleBeanMessages.html("content.component.description", "Contains the actual content of the screen"), null, false, null, ContentComponent.class, null);
        setIcons(ICON);
    }
}
