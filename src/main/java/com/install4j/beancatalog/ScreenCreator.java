package com.install4j.beancatalog;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.build.Messages2;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.jidesoft.grid.ExpandableRow;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;

import java.awt.Component;
import java.awt.Window;
import java.beans.IntrospectionException;
import java.beans.Introspector;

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
     * The installer mode of the selected entry.
     */
    protected InstallerMode getInstallerMode() {
        return beanSelector.getSelectedInstallerMode();
    }

    /**
     * The action class of that name, or null if it cannot be loaded.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected Class<? extends Action> getActionClass(String className) {
        return (Class<? extends Action>)loadBeanClass(className, Action.class);
    }

    /**
     * The screen class of that name, or null if it cannot be loaded.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected Class<? extends Screen> getScreenClass(String className) {
        return (Class<? extends Screen>)loadBeanClass(className, Screen.class);
    }

    @Nullable
    private Class<?> loadBeanClass(String className, Class<?> type) {
        try {
            Class<?> beanClass = Class.forName(className, false, ScreenCreator.class.getClassLoader());
            return type.isAssignableFrom(beanClass) ? beanClass : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The display name from the bean info of the class.
     */
    protected String getBeanDisplayName(Class<?> beanClass) throws IntrospectionException {
        return Introspector.getBeanInfo(beanClass).getBeanDescriptor().getDisplayName();
    }

    /**
     * Whether a bean of the class is being added right now, so that it must not be offered again.
     */
    protected boolean isScreenExcluded(@Nullable Class<? extends Bean> beanClass) {
        return beanClass == null || beanSelector.isProcessingClass(beanClass);
    }

    /**
     * The row of a bean of the class, links resolved, in the application of the selection.
     */
    @Nullable
    protected ConfigTableRow findScreenNode(@Nullable Class<? extends Bean> beanClass) {
        return beanSelector.findRowForClass(beanClass, (ConfigTableRow)beanSelector.findRowForType(BeanType.APPLICATION), true);
    }

    /**
     * The config of an action of the class below the row, links resolved, or null.
     */
    @Nullable
    protected BeanConfig2 findActionInRow(Class<? extends Action> actionClass, ConfigTableRow row) {
        ConfigTableRow found = beanSelector.findRowForClass(actionClass, row, true);
        return found == null ? null : found.getConfig();
    }

    /**
     * Adds the remark that the screen will be created.
     */
    protected void appendScreenCreationNote(StringBuilder message, String screenName) {
        message.append(Messages2.message("screen.creator.screenCreationNote", "\n\nNote: The \"{0,comment:screen name}\" screen does not exist yet and will be created.", screenName));
    }

    /**
     * Adds a screen of the class to the application of the selection.
     *
     * @return its row, or null if it could not be created
     */
    @Nullable
    protected ConfigTableRow addScreen(Class<? extends Screen> screenClass) {
        ExpandableRow application = beanSelector.findRowForType(BeanType.APPLICATION);
        return application == null ? null : beanSelector.addBean(screenClass, application, true);
    }

    /**
     * Adds an action of the class below the row, first or last.
     *
     * @param condition the condition expression of the new action, or null for none
     * @param initializer adjusts the new action, or null
     */
    protected void addAction(Class<? extends Action> actionClass, ConfigTableRow parent, boolean insertFirst, @Nullable String condition, @Nullable ActionInitializer initializer) {
        Action action;
        try {
            action = actionClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return;
        }
        if (initializer != null) {
            initializer.initializeAction(action);
        }
        ActionBean actionBean = new ActionBean(getProject(), action);
        if (condition != null) {
            actionBean.setConditionExpression(condition);
        }
        beanSelector.addRowOfElement(actionBean, false, parent, insertFirst ? 0 : -1, false);
    }

    /**
     * Adds a link to the action below the row.
     */
    protected void addLink(ActionBean actionBean, ConfigTableRow parent) {
        beanSelector.addRowOfElement(new LinkConfig(getProject(), actionBean, ""), false, parent, -1, false);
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
