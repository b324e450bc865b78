/*
 * Base class for built-in screens that carry form components. Because it implements
 * ActionsProvider and FormComponentFactory, the SystemScreenBeanInfo constructor registers each
 * instance as both initializers on its bean descriptor. Its two constructors only forward to the
 * superclass, one of them with a customizer class. Subclasses supply createFormComponentConfigs,
 * while action configs default to passing the given list through.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.screens.Screen;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ActionsProvider;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class SystemFormScreenBeanInfo extends SystemScreenBeanInfo implements ActionsProvider, FormComponentFactory {
    protected SystemFormScreenBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> screenClass, Class customizerClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, screenClass, customizerClass);
    }

    protected SystemFormScreenBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> screenClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, screenClass);
    }

    @Override
    @NotNull
    public List<BeanConfig2> createActionConfigs(Install4JConfig config, List<BeanConfig2> actionConfigs) {
        // Returns the incoming list unchanged, or an immutable empty list for null, so the
        // @NotNull contract holds even when no actions exist.
        return actionConfigs != null ? actionConfigs : Collections.<BeanConfig2>emptyList();
    }
}
