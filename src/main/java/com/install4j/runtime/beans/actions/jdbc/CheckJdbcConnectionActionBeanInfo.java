/*
 * Describes the action that checks whether a JDBC connection can be opened, reusing the shared
 * connection properties. It adds a switch for a custom check query and nests the query text under
 * that switch. The description is built in a static method because it is an argument to super. The
 * error-messages variable is added last and lands in the Connection category, because categoryMain
 * is not overridden here. validateAction adds one rule to the base driver and URL checks: query
 * text is required only when the switch is on.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.List;

/**
 * Bean info for the check jdbc connection action.
 */
@BeanInfo
public class CheckJdbcConnectionActionBeanInfo extends AbstractJdbcActionBeanInfo {

    private static final String PROPERTY_USE_CUSTOM_CHECK_SQL = "useCustomCheckSql";
    private static final String PROPERTY_CUSTOM_CHECK_SQL = "customCheckSql";

    public CheckJdbcConnectionActionBeanInfo() {
        super(
                ActionBeanMessages.message("check.jdbc.connection.action.name", "Check JDBC connection"),
                getBeanDescription(),
                CheckJdbcConnectionAction.class
        );

        // These two descriptors get no category call, unlike the connection descriptors added by
        // the base constructor.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        PROPERTY_USE_CUSTOM_CHECK_SQL,
                        getBeanClass(),
                        ActionBeanMessages.message("check.jdbc.connection.action.use.custom.check.sql.label", "Use a custom SQL query"),
                        ActionBeanMessages.html("check.jdbc.connection.action.use.custom.check.sql.description", "By default, the action executes \"select 1 from dual\" for Oracle databases and \"select 1\" for other databases. If you would like to use another statement, select this property.")
                )
        );
        // BeanInfoUtil.reparent makes the custom query text a child of the useCustomCheckSql
        // property.
        addPropertyDescriptor(
                BeanInfoUtil.reparent(
                        PROPERTY_USE_CUSTOM_CHECK_SQL,
                        Install4JPropertyDescriptor.create(
                                PROPERTY_CUSTOM_CHECK_SQL,
                                getBeanClass(),
                                ActionBeanMessages.message("check.jdbc.connection.action.custom.check.sql.label", "Custom SQL query"),
                                ActionBeanMessages.html("check.jdbc.connection.action.custom.check.sql.description", "An SQL query that returns at least one row. If the statement fails or of it returns zero rows, the action will fail.")
                        )
                )
        );
        addErrorMessagesVariableNameProperty();
    }

    /**
     * Static because it runs inside the super(...) argument list, before the instance exists. The
     * translated name of FailureStrategy.RETURN_TO_SCREEN fills placeholder {0}, so the
     * description quotes the strategy name as the user sees it.
     */
    @NonLocalized
    private static String getBeanDescription() {
        String failureStrategy = ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.RETURN_TO_SCREEN);
        return ActionBeanMessages.buildHtml(
                "check.jdbc.connection.action.description",
                "Check if a connection can be made to the configured JDBC database. If no connection can be made, the action will fail. If the action is attached to a form screen that queries a database location, set its \"Error message\" property to an appropriate error message and the \"Failure strategy\" property to \"{0,comment:failure strategy}\"."
        ).format(failureStrategy);
    }

    @Override
    public void validateAction(Action action, List<String> actionListKeys) throws BeanValidationException {
        super.validateAction(action, actionListKeys);
        // The cast assumes the action is a CheckJdbcConnectionAction. With the switch off, an
        // empty custom query passes validation.
        if (((CheckJdbcConnectionAction)action).isUseCustomCheckSql()) {
            checkNotEmpty(PROPERTY_CUSTOM_CHECK_SQL, action);
        }
    }
}
