/*
 * Describes the additional confirmations screen: its localized name and description, its standard
 * category and its sort key, and it calls onlyIfNotStreamlined. Its default form places a variable
 * label bound to "confirmationMessage" ahead of any existing components.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.runtime.beans.BeanInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class AdditionalConfirmationsScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<AdditionalConfirmationsScreen> BEAN_CLASS = AdditionalConfirmationsScreen.class;

    public AdditionalConfirmationsScreenBeanInfo() {
        super(ScreenBeanMessages.message("additional.confirmations.screen.name", "Additional confirmations"),
                ScreenBeanMessages.html("additional.confirmations.screen.description",
                                "A screen that displays a list of confirmations as check boxes whose results " +
                                        "can be used in condition expressions for actions. While other types of " +
                                        "form components can be added to this screen, only check " +
                                        "boxes and other simple elements are consistent with the displayed text. " +
                                        "For arbitrary forms, use the \"Configurable form\" screen instead."),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);
        onlyIfNotStreamlined();
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingConfigs) {
        List<BeanConfig2> components = new ArrayList<>();
        // The label always comes first. Existing configs follow unchanged and in their order, and
        // a null list yields only the label.
        components.add(FormComponentFactory.createFormVariableLabelComponent("confirmationMessage", true, true, config));
        if (existingConfigs != null) {
            components.addAll(existingConfigs);
        }
        return components;
    }

}
