/*
 * Describes an action that holds the shared connection settings and a nested list of JDBC actions
 * that run on one connection. The nested list is tagged with ACTION_KEY_JDBC. The base class uses
 * that key to hide connection fields and skip driver and URL validation for the actions inside the
 * list. The container itself is not in its own list, so its own driver and URL are still
 * validated.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

/**
 * Bean info for the JDBC container action.
 *
 * @see JdbcContainerAction
 */
public class JdbcContainerActionBeanInfo extends AbstractJdbcActionBeanInfo {

    /**
     * Shared with AbstractJdbcActionBeanInfo, which compares actionListKeys against it and passes
     * it to setActionListHiddenKeys. Changing the value here changes both sides together.
     */
    public static final String ACTION_KEY_JDBC = "jdbcContainer";

    private static final String PROPERTY_ACTION_LIST = "actionList";

    public JdbcContainerActionBeanInfo() {
        super(
                ActionBeanMessages.message("jdbc.container.action.name", "JDBC container action"),
                ActionBeanMessages.html("jdbc.container.action.description", "This action allows you to configure connection properties just once and then execute a list of JDBC actions with the same connection."),
                JdbcContainerAction.class
        );

        // Accepts only the three listed action classes, so a container cannot hold another
        // container. The nested actions get no configurable elevation type.
        addPropertyDescriptor(
                ActionListPropertyDescriptor.create(
                        PROPERTY_ACTION_LIST,
                        getBeanClass(),
                        ActionBeanMessages.message("jdbc.container.action.action.list.label", "JDBC actions"),
                        ActionBeanMessages.html("jdbc.container.action.action.list.description", "The JDBC actions that should be executed run with the same connection.")
                )
                        .setActionKeys(new String[]{ACTION_KEY_JDBC})
                        .setConfigurableElevationType(false)
                        .setAllowedActionClasses(
                                new Class[]{
                                        CheckJdbcConnectionAction.class,
                                        ExecuteSqlScriptAction.class,
                                        SqlQueryAction.class
                                }
                        )
        );

        setDefaultActionElevationType(ActionElevationType.NONE, true);
    }
}
