/*
 * Describes the uninstall success screen, which quits the uninstaller afterwards by default and
 * uses the banner style. As a SequenceValidator, it is inserted just after the first failure
 * screen, and uninstallation and failure screens are barriers. Its form is rebuilt each time with
 * a success-message label first, followed by the components passed in.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.runtime.beans.BeanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class UninstallSuccessScreenBeanInfo extends SystemFormScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallSuccessScreen> BEAN_CLASS = UninstallSuccessScreen.class;

    public UninstallSuccessScreenBeanInfo() {
        super(ScreenBeanMessages.message("uninstall.success.screen.name", "Uninstallation success"), ScreenBeanMessages.html("uninstall.success.screen.description", "The screen that is displayed if the uninstallation was completed successfully."), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, null);
        setDefaultQuitAfterScreen(true);
        setDefaultStyleName(STYLE_NAME_BANNER);
    }

    /**
     * nextIndex after the match points one past the failure screen. Example: [Uninstallation,
     * Failure] returns 2, so the success screen follows Failure; with no failure screen it appends
     * at size().
     */
    public int getInsertIndex(Bean bean, List beans) {
        for (ListIterator iterator = beans.listIterator(); iterator.hasNext(); ) {
            if (iterator.next() instanceof UninstallFailureScreen) {
                return iterator.nextIndex();
            }
        }
        return beans.size();
    }

    public boolean isBarrier(Bean bean, Bean otherBean) {
        return otherBean instanceof UninstallationScreen || otherBean instanceof UninstallFailureScreen;
    }

    @NotNull
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> formComponentConfigs) {
        // The label is always first; a null incoming list leaves the result holding only that
        // label.
        List<BeanConfig2> result = new ArrayList<BeanConfig2>();
        result.add(FormComponentFactory.createFormVariableLabelComponent("successMessage", false, true, config));
        if (formComponentConfigs != null) {
            result.addAll(formComponentConfigs);
        }
        return result;
    }
}
