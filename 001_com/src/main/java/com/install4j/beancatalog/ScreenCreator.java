package com.install4j.beancatalog;

import com.install4j.api.beans.Bean;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;

import java.awt.Component;
import java.awt.Window;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the config of a bean that is added in a bean selector and runs the checks that belong
 * to it before it is placed, such as offering actions or screens that the bean needs.
 */
public abstract class ScreenCreator {
    private final BeanSelector beanSelector;

    protected ScreenCreator(@NotNull BeanSelector beanSelector) {
        this.beanSelector = beanSelector;
    }

    public BeanSelector getBeanSelector() {
        return beanSelector;
    }

    /**
     * The project the bean is added to.
     */
    public Install4JConfig getProject() {
        return beanSelector.getProjectFrame().getConfig();
    }

    protected Component getParentComponent() {
        return beanSelector;
    }

    protected Window getDialogOwner() {
        return beanSelector.getOwnerWindow();
    }

    /**
     * The config of the new bean.
     */
    protected abstract BeanConfig2 createConfig(Bean bean);

    /**
     * Runs the checks for the new config before it is placed under the row of the holder; the
     * checks may replace that row.
     *
     * @return false if the user canceled the addition
     */
    protected abstract boolean checkAssociatedAction(BeanConfig2 config, ExpandableRowHolder placement);

    /**
     * The config for the new bean, or null if the user canceled the addition.
     */
    @Nullable
    public BeanConfig2 createElement(Bean bean, ExpandableRowHolder placement) {
        BeanConfig2 config = createConfig(bean);
        return checkAssociatedAction(config, placement) ? config : null;
    }
}
