/*
 * Describes the standard finish screen, which by default quits after the screen and uses the
 * Banner style. Its default form starts with a label bound to the finishedMessage form variable.
 * It then appends every existing form component unchanged, so components already on the screen are
 * kept after the label.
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
public class FinishedScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<FinishedScreen> BEAN_CLASS = com.install4j.runtime.beans.screens.FinishedScreen.class;

    public FinishedScreenBeanInfo() {
        super(ScreenBeanMessages.message("finished.screen.name", "Finish"),
                ScreenBeanMessages.html("finished.screen.description", "A screen that tells the user that the installation is finished. This screen should " +
                        "be placed at the end of the installation."),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, null);
        setDefaultQuitAfterScreen(true);
        setDefaultStyleName("Banner");
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(FormComponentFactory.createFormVariableLabelComponent("finishedMessage", false, true, config));
        // A null list is accepted and yields a form holding only the label; an empty list gives
        // the same result.
        if (existingFormComponents != null) {
            result.addAll(existingFormComponents);
        }
        return result;
    }

}
