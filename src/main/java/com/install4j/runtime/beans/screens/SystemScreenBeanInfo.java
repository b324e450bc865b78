/*
 * Common base for bean infos of built-in screens. Both constructors forward to ScreenBeanInfo and
 * then run init. When a subclass implements the matching interface, init stores the instance
 * itself on the bean descriptor as the form components initializer or the actions initializer.
 * Protected helpers let subclasses set icons and a default condition that skips the screen in
 * streamlined installations.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.screens.Screen;
import com.install4j.config.application.ActionsProvider;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import org.jetbrains.annotations.Nullable;

public class SystemScreenBeanInfo extends ScreenBeanInfo {
    /**
     * Style names that subclasses pass to setDefaultStyleName: Banner is used by the uninstall
     * success and welcome screens, Welcome by the installer welcome screen.
     */
    public static final String STYLE_NAME_BANNER = "Banner";
    public static final String STYLE_NAME_WELCOME = "Welcome";

    public SystemScreenBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> screenClass, Class customizerClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, screenClass, customizerClass);
        init();
    }

    public SystemScreenBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> screenClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, screenClass);
        init();
    }

    /**
     * Runs after the superclass constructor so the bean descriptor exists, and tests the runtime
     * type, so interfaces implemented only by a subclass still register it.
     */
    private void init() {
        if (this instanceof FormComponentFactory) {
            getBeanDescriptor().setValue("formComponentsInitializer", this);
        }
        if (this instanceof ActionsProvider) {
            getBeanDescriptor().setValue("actionsInitializer", this);
        }
    }

    protected void setIcons(BeanIconHolder beanIconHolder) {
        BeanInfoUtil.setIcons(beanIconHolder, this);
    }

    protected void onlyIfNotStreamlined() {
        onlyIfNotStreamlinedAnd(null);
    }

    /**
     * For example, "x" yields !context.getBooleanVariable("sys.streamlinedInstallation") && x, and
     * null yields the negation alone; the extra text is appended without parentheses, so a
     * condition with || must bring its own.
     */
    protected void onlyIfNotStreamlinedAnd(@Nullable String additionalCondition) {
        String streamlineRequiredScript = "!context.getBooleanVariable(\"sys.streamlinedInstallation\")";
        setDefaultConditionExpression(streamlineRequiredScript + (additionalCondition != null ? " && " + additionalCondition : ""));
    }
}
