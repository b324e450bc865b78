/*
 * Describes the uninstallation progress screen, adds the uninstall icons, and sets its placement
 * and form. As a SequenceValidator, it is inserted just before the first failure screen, and
 * success or failure screens are barriers. Its form is a single progress component obtained
 * through findOrCreateFormComponent, whose initial status message is set to the
 * UninstallerPreparing i18n key.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.FilesBeanUtil;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class UninstallationScreenBeanInfo extends SystemFormScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallationScreen> BEAN_CLASS = UninstallationScreen.class;

    public UninstallationScreenBeanInfo() {
        super(ScreenBeanMessages.message("uninstallation.screen.name", "Uninstallation"), ScreenBeanMessages.html("uninstallation.screen.description", "The screen that displays the uninstallation progress. Where possible, uninstallation actions should be added to this screen."), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);

        FilesBeanUtil.addUninstallIcons(this);
    }

    /**
     * After next() returns the match, nextIndex() - 1 is the match's own index, so the screen goes
     * before it. Example: [Welcome, Failure, Success] matches at 1 and returns 1, landing between
     * Welcome and Failure. With no failure screen it appends at size().
     */
    public int getInsertIndex(Bean bean, List beans) {
        for (ListIterator iterator = beans.listIterator(); iterator.hasNext(); ) {
            if (iterator.next() instanceof UninstallFailureScreen) {
                return iterator.nextIndex() - 1;
            }
        }
        return beans.size();
    }

    public boolean isBarrier(Bean bean, Bean otherBean) {
        return otherBean instanceof UninstallSuccessScreen || otherBean instanceof UninstallFailureScreen;
    }

    @NotNull
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> beanConfigs) {
        List<BeanConfig2> result = new ArrayList<BeanConfig2>();
        result.add(createProgressComponent(config, beanConfigs));
        return result;
    }

    private BeanConfig2 createProgressComponent(Install4JConfig config, List<BeanConfig2> beanConfigs) {
        // The component comes from beanConfigs via findOrCreateFormComponent, and its initial
        // status message is overwritten with the i18n reference on every call.
        ProgressComponent progressComponent = FormComponentFactory.findOrCreateFormComponent(beanConfigs, ProgressComponent.class);
        progressComponent.setInitialStatusMessage("${i18n:UninstallerPreparing}");
        return new ReferenceConfig(config, progressComponent);
    }

}
