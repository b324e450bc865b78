/*
 * Describes the standard information screen, a system form screen whose default form has a
 * localized label, an exported HTML display and a console handler that waits for Enter. Unlike the
 * text-display template, its first label comes from a fixed i18n key rather than an exported
 * header label. It also extends SystemFormScreenBeanInfo instead of FormTemplateBeanInfo.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class DefaultInfoScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<DefaultInfoScreen> BEAN_CLASS = DefaultInfoScreen.class;

    public DefaultInfoScreenBeanInfo() {
        // The sort key is looked up from ScreenSorter by bean class, so this screen's position
        // among the standard screens is decided outside this class.
        super(ScreenBeanMessages.message("default.info.screen.name", "Display information"),
                ScreenBeanMessages.html("default.info.screen.description", "A screen that displays text to the user, either plain text or HTML. In contrast to the \"Display text\" " +
                        "form template, all messages on this screen are pre-defined and localized."),
                ScreenCategories.STANDARD, true, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(FormComponentFactory.createI8nLabelComponent(".InfoBeforeClickLabel", true, false, config));
        result.add(FormComponentFactory.createExportedHtmlDisplayComponent(config, existingFormComponents));
        result.add(FormComponentFactory.createWaitForEnterConsoleHandlerComponent(config));
        return result;
    }
}
