package com.install4j.runtime.beans.screens;

import java.util.Arrays;
import java.util.List;

/**
 * The order of the standard screens in the installer and uninstaller sequences. A newly added standard screen
 * is inserted before the first screen with a higher sort key (see the "sortKey" attribute of the bean
 * descriptor).
 */
public class ScreenSorter {

    private static final int STEP = 10;

    private static final List<Class<?>> INSTALLER_ORDER = Arrays.asList(
            StartupScreen.class,
            WelcomeScreen.class,
            LicenseScreen.class,
            InstallationScopeScreen.class,
            InstallationTypeScreen.class,
            InstallationDirectoryScreen.class,
            ComponentsScreen.class,
            StandardProgramGroupScreen.class,
            FileAssociationsScreen.class,
            AdditionalConfirmationsScreen.class,
            InstallationScreen.class,
            DefaultInfoScreen.class,
            FinishedScreen.class
    );

    private static final List<Class<?>> UNINSTALLER_ORDER = Arrays.asList(
            UninstallWelcomeScreen.class,
            UninstallationScreen.class,
            UninstallSuccessScreen.class,
            UninstallFailureScreen.class
    );

    private ScreenSorter() {
    }

    /**
     * Returns the sort key of a standard screen class, or null for other screens.
     */
    public static Integer getSortKey(Class<?> screenClass) {
        int index = INSTALLER_ORDER.indexOf(screenClass);
        if (index < 0) {
            index = UNINSTALLER_ORDER.indexOf(screenClass);
        }
        return index < 0 ? null : (index + 1) * STEP;
    }
}
