/*
 * Form template whose default screen style is "Banner" and whose form starts with a header label.
 * Building the form replaces the first existing component with a header label made from the
 * existing configs.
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
public class BannerFormScreenBeanInfo extends FormTemplateBeanInfo {

    private static final Class<BannerFormScreen> BEAN_CLASS = BannerFormScreen.class;


    public BannerFormScreenBeanInfo() {
        super(ScreenBeanMessages.message("banner.form.screen.name", "Banner with header at the top"),
                ScreenBeanMessages.html("banner.form.screen.description", "A form that has \"Banner\" as the default screen style " +
                        "and a configurable header label at the top."), BEAN_CLASS);

        setDefaultStyleName("Banner");
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingConfigs) {
        List<BeanConfig2> components = new ArrayList<>();
        // The header is built from existing configs before the list is changed below.
        components.add(FormComponentFactory.createExportedHeaderLabelComponent(config, existingConfigs));
        if (existingConfigs != null) {
            // The first existing entry is dropped from the caller's own list. For example, [A, B,
            // C] becomes [header, B, C], while an empty or null list yields just [header].
            if (!existingConfigs.isEmpty()) {
                existingConfigs.removeFirst();
            }
            components.addAll(existingConfigs);
        }
        return components;
    }

}
