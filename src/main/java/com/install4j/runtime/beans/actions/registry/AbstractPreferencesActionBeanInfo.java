/*
 * Holds the shared setup for actions that work on the Java preference store. The constructor fixes
 * the category and the default elevation for every subclass. The escape notice is an HTML fragment
 * that the subclasses append to their package name descriptions.
 */
package com.install4j.runtime.beans.actions.registry;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public class AbstractPreferencesActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Built once, when the class loads, through ActionBeanMessages.html from the given key and
     * default text.
     */
    @NonLocalized
    protected static final String PACKAGE_ESCAPE_NOTICE = ActionBeanMessages.html("package.escape.notice", "<p>For your convenience, install4j replaces \".\" with \"/\" and \"_\" with \"-\" in package names to make it possible to use the package syntax rather than the path syntax. If you do not want these characters to be replaced, you have to prefix them with a backslash, like \"\\.\"</p>");

    public AbstractPreferencesActionBeanInfo(String name, @NonLocalized String description, Class<? extends PreferencesAction> actionClass) {
        // The two flags sit in the same positions that AbstractRegistryActionBeanInfo passes as
        // multipleInstancesSupported and installedFilesRequired.
        super(name, description, ActionCategories.PREFERENCE_STORE, true, false, null, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
    }
}
