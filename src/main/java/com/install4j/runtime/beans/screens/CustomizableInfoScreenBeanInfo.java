/*
 * Describes a text-display form template and supplies its default form: an exported header label,
 * an exported HTML display and a console handler that waits for Enter, in that order.
 * isFillVertical returns true, so FormTemplateBeanInfo.initializeBean turns scrolling off for new
 * screens.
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
public class CustomizableInfoScreenBeanInfo extends FormTemplateBeanInfo {

    private static final Class<CustomizableInfoScreen> BEAN_CLASS = CustomizableInfoScreen.class;

    public CustomizableInfoScreenBeanInfo() {
        // Passes the templates category and a null sort key explicitly; these are the same values
        // the shorter template constructor would supply.
        super(ScreenBeanMessages.message("customizable.info.screen.name", "Display text"),
                ScreenBeanMessages.html("customizable.info.screen.description", "A form that displays text to the user, either plain text or HTML. All displayed messages are configurable."),
                ScreenCategories.TEMPLATES, null, BEAN_CLASS);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(FormComponentFactory.createExportedHeaderLabelComponent(config, existingFormComponents));
        result.add(FormComponentFactory.createExportedHtmlDisplayComponent(config, existingFormComponents));
        result.add(FormComponentFactory.createWaitForEnterConsoleHandlerComponent(config));
        return result;
    }

    @Override
    protected boolean isFillVertical() {
        return true;
    }

}
