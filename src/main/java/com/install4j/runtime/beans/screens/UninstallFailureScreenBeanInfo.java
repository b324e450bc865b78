/*
 * Describes the uninstall failure screen and, as a SequenceValidator, where it belongs in a screen
 * sequence. A new instance goes right after the first uninstallation screen, and uninstallation or
 * success screens act as barriers. The constructor adds one general property and makes the
 * uninstaller quit after this screen by default.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.CategoryUtil;

import java.util.List;
import java.util.ListIterator;

@BeanInfo
public class UninstallFailureScreenBeanInfo extends SystemScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallFailureScreen> BEAN_CLASS = UninstallFailureScreen.class;

    private static final String PROPERTY_SHOW_DIRECTORIES = "showDirectories";

    public UninstallFailureScreenBeanInfo() {
        super(ScreenBeanMessages.message("uninstall.failure.screen.name", "Uninstallation failure"), ScreenBeanMessages.html("uninstall.failure.screen.description", "The screen that is displayed if the uninstallation was not completed successfully. Further information regarding the uninstallation problems is displayed to the user. This screen is not shown if the uninstallation was completed successfully or if it is placed before the uninstallation screen. The uninstaller will terminate after showing this screen in case of failure."), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);

        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_SHOW_DIRECTORIES, getBeanClass(), ScreenBeanMessages.message("uninstall.failure.screen.show.directories.label", "Show directories"), ScreenBeanMessages.html("uninstall.failure.screen.show.directories.description", "Also show initially created directories that could not be deleted. If unchecked, only undeleted files will be shown."))));

        setDefaultQuitAfterScreen(true);
    }

    /**
     * Only the first uninstallation screen counts, and nextIndex after the matching next() is the
     * slot just behind it. Example: [Welcome, Uninstallation, Success] matches at 1 and returns 2,
     * placing the failure screen before Success. With no match, or an empty list, it returns
     * size() and appends at the end.
     */
    public int getInsertIndex(Bean bean, List beans) {
        for (ListIterator iterator = beans.listIterator(); iterator.hasNext(); ) {
            if (iterator.next() instanceof UninstallationScreen) {
                return iterator.nextIndex();
            }
        }
        return beans.size();
    }

    /**
     * Keeps the failure screen from being moved across the uninstallation or success screen,
     * whatever the bean being moved.
     */
    public boolean isBarrier(Bean bean, Bean otherBean) {
        return otherBean instanceof UninstallationScreen || otherBean instanceof UninstallSuccessScreen;
    }
}
