/*
 * Describes the action that runs one SQL query and stores its result in an installer variable. It
 * uses the shared connection properties plus query, first-row, fail-if-empty and result-variable
 * descriptors grouped in an SQL execution category. Two labels are held in static constants, so
 * the same text appears both as a property label and inside the placeholders of other
 * descriptions. categoryMain is overridden so the error-messages variable, added last, joins the
 * same category. validateAction always requires the query text and the result variable name,
 * whatever list the action is in.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

import java.util.List;

/**
 * Bean Info for {@link SqlQueryAction}.
 */
@BeanInfo
public class SqlQueryActionBeanInfo extends AbstractJdbcActionBeanInfo {

    private static final String PROPERTY_SQL_QUERY = "sqlQuery";
    private static final String PROPERTY_FIRST_ONLY = "firstOnly";
    private static final String PROPERTY_FAIL_IF_NOT_FOUND = "failIfNotFound";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";

    /**
     * Computed once when the class loads and reused as this property's label and as a placeholder
     * value in getSqlQueryDescription and getVariableNameDescription, so the cross-references
     * always match the label.
     */
    @NonLocalized
    private static final String DISPLAY_NAME_SQL_QUERY = ActionBeanMessages.message("sql.query.action.sql.query.label", "SQL query");

    /**
     * Used in three places: as the firstOnly label, for both {0} placeholders of the query
     * description, and for {1} of the variable description.
     */
    @NonLocalized
    private static final String DISPLAY_NAME_TAKE_FIRST_ROW_ONLY = ActionBeanMessages.message("sql.query.action.take.first.row.only.label", "Take first row only");

    /**
     * The base constructor adds the connection descriptors before any query descriptor here.
     */
    public SqlQueryActionBeanInfo() {
        super(
                ActionBeanMessages.message("sql.query.action.name", "Execute SQL query"),
                ActionBeanMessages.html("sql.query.action.description", "Execute a single SQL query and store the result in an installer variable. If only the first row is taken, the row value is stored directly. Otherwise, the variable will contain an instance of <tt>java.util.List</tt> with the row values. If the query is for a single column, the row value is the Java object representation of the return type, e.g. <tt>java.lang.String</tt> for <tt>VARCHAR</tt> or <tt>java.lang.Long</tt> for <tt>INT</tt>."),
                SqlQueryAction.class
        );

        // The "multiline" context matches the one used for the script text in the script action.
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_SQL_QUERY,
                                getBeanClass(),
                                DISPLAY_NAME_SQL_QUERY,
                                getSqlQueryDescription(),
                                "multiline"
                        )
                )
        );
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_FIRST_ONLY,
                                getBeanClass(),
                                DISPLAY_NAME_TAKE_FIRST_ROW_ONLY,
                                ActionBeanMessages.html("sql.query.action.first.only.description", "If selected, the result will at most consist of a single row. If the result has only one column, the cell value will be stored directly in the installer variable, otherwise a <tt>List&lt;Object&gt;</tt> with all column values will be stored. Also, if no row is returned, the installer variable will be set to <tt>null</tt>.<p>If not selected, the result will be a  <tt>List&lt;Object&gt;</tt> for a single column and a <tt>List&lt;List&lt;Object&gt;&gt;</tt> for multiple columns.</p>")
                        )
                )
        );
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_FAIL_IF_NOT_FOUND,
                                getBeanClass(),
                                ActionBeanMessages.message("sql.query.action.fail.if.not.found.label", "Fail if zero rows returned"),
                                ActionBeanMessages.html("sql.query.action.fail.if.not.found.description", "If selected, and zero rows are returned, the action will fail, and the installer variable will not be changed.")
                        )
                )
        );
        // Uses the same "variableName" context as the error-messages variable property.
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_VARIABLE_NAME,
                                getBeanClass(),
                                ActionBeanMessages.message("sql.query.action.variable.name.label", "Variable name for result"),
                                getVariableNameDescription(),
                                "variableName"
                        )
                )
        );
        // Added last. The categoryMain override below puts it in SQL execution rather than
        // Connection.
        addErrorMessagesVariableNameProperty();
    }

    /**
     * The pattern contains {0} twice, and a single format argument fills both with the first-row
     * label.
     */
    @NonLocalized
    private static String getSqlQueryDescription() {
        return ActionBeanMessages.buildHtml(
                "sql.query.action.sql.query.description",
                "The SQL query. For example, <tt>select count(*) from customers</tt> will return a single row with a single column. To get the integer result directly in the installer variable, you also have to select the \"{0,comment:take first row only property label}\" property, otherwise a <tt>List&lt;Object&gt;</tt> with one element will be stored in the variable." +
                        "<p>For queries that return multiple rows like <tt>select first_name, last_name from customer</tt>, each row is stored as an instance of <tt>List&lt;Object&gt;</tt>. If \"{0,comment:take first row only property label}\" is selected, the variable will contain that list, otherwise it will contain an instance of <tt>List&lt;List&lt;Object&gt;&gt;</tt> with the entire table of the result set.</p>"
        ).format(DISPLAY_NAME_TAKE_FIRST_ROW_ONLY);
    }

    /**
     * {0} receives the SQL query label and {1} receives the first-row label.
     */
    @NonLocalized
    private static String getVariableNameDescription() {
        return ActionBeanMessages.buildHtml("sql.query.action.variable.name.description", "The name of the variable that will be set with the result of the query as explained in the descriptions of the \"{0,comment:SQL query property label}\" and the \"{1,comment:take first row only property label}\" properties. Enter the variable without the installer prefix and the dollar sign, or leave empty if the error message should not be saved.")
                .format(DISPLAY_NAME_SQL_QUERY, DISPLAY_NAME_TAKE_FIRST_ROW_ONLY);
    }

    /**
     * Sets only the category and adds no container hide key, so query properties remain visible
     * when the action is inside the container's list.
     */
    private Install4JPropertyDescriptor categoryQuery(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("sql.query.action.category.sql.execution", "SQL execution"));
        return descriptor;
    }

    /**
     * Moves the error-messages variable from Connection into SQL execution.
     */
    @Override
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor descriptor) {
        return categoryQuery(descriptor);
    }

    @Override
    public void validateAction(Action action, List<String> actionListKeys) throws BeanValidationException {
        super.validateAction(action, actionListKeys);

        // These two checks run after the base checks and, unlike the driver and URL checks, do not
        // depend on actionListKeys, so they apply inside the container as well.
        checkNotEmpty(PROPERTY_SQL_QUERY, action);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, action);
    }
}
