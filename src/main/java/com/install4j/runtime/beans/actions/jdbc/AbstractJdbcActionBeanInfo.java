/*
 * Defines the property descriptors that every JDBC action bean info shares. These are the driver
 * class name, URL, user, password, additional driver properties and warning logging, all grouped
 * in a "Connection" category, plus an error-messages variable that subclasses add only on request.
 * Each shared descriptor is tagged with the container action's list key, so an action placed in
 * that container's list hides these fields, and validateAction skips the driver and URL checks in
 * that same case. Subclasses call the constructor, add their own descriptors, may call
 * addErrorMessagesVariableNameProperty, and may override categoryMain to move that property into
 * their own category.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionValidator;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.mappers.MapPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.JdbcPropertiesCustomizer;

import java.util.List;

/**
 * Base bean info class for actions that use JDBC connectivity.
 *
 * @see SqlQueryActionBeanInfo
 * @see AbstractJdbcAction
 */
public abstract class AbstractJdbcActionBeanInfo extends SystemActionBeanInfo implements ActionValidator {

    /**
     * These strings refer to properties of the action class handed to the constructor by name, and
     * checkNotEmpty uses the same names in validateAction.
     */
    private static final String PROPERTY_JDBC_URL = "jdbcUrl";
    private static final String PROPERTY_USER = "user";
    private static final String PROPERTY_PASSWORD = "password";
    private static final String PROPERTY_JDBC_PROPERTIES = "jdbcProperties";
    private static final String PROPERTY_LOG_WARNINGS = "logWarnings";

    /**
     * Passed as the extra context argument of the jdbcProperties descriptor. It has the same text
     * as the property name but is kept as a separate constant.
     */
    private static final String CONTEXT_JDBC_PROPERTIES = "jdbcProperties";
    private static final String PROPERTY_DRIVER_CLASS_NAME = "driverClassName";

    private static final String PROPERTY_ERROR_MESSAGES_VARIABLE_NAME = "errorMessagesVariableName";

    /**
     * Computed once when the class loads, then passed as the entry-type noun to
     * BeanInfoUtil.getArrayExpansionHelp for the jdbcProperties description.
     */
    @NonLocalized
    private static final String JDBC_PROPERTIES_ENTRY_TYPE = ActionBeanMessages.message("abstract.jdbc.action.jdbc.properties.entry.type", "property definitions");

    /**
     * The bean class must be a subclass of AbstractJdbcAction. Each of the six descriptors below
     * passes through categoryConnection, so all of them get the Connection category and the
     * container hide key.
     */
    protected AbstractJdbcActionBeanInfo(String displayName, @NonLocalized String description, Class<? extends AbstractJdbcAction> beanClass) {
        super(displayName, description, ActionCategories.JDBC, true, false, null, beanClass);

        addPropertyDescriptor(
                categoryConnection(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_DRIVER_CLASS_NAME,
                                getBeanClass(),
                                ActionBeanMessages.message("abstract.jdbc.action.driver.class.name.label", "JDBC Driver class name"),
                                ActionBeanMessages.html("abstract.jdbc.action.driver.class.name.description", "The class name of the JDBC driver. The JDBC driver JAR file must be added to the \"Installer-&gt;Custom code &amp; Resources\" step.")
                        )
                )
        );
        addPropertyDescriptor(
                categoryConnection(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_JDBC_URL,
                                getBeanClass(),
                                ActionBeanMessages.message("abstract.jdbc.action.jdbc.url.label", "JDBC URL"),
                                ActionBeanMessages.html("abstract.jdbc.action.jdbc.url.description", "The JDBC URL that will be used to connect to the database. For example, to connect to a MySQL database named \"test\" and installed locally, the connection string is <tt>jdbc:mysql://localhost/test</tt>.")
                        )
                )
        );
        addPropertyDescriptor(
                categoryConnection(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_USER,
                                getBeanClass(),
                                ActionBeanMessages.message("abstract.jdbc.action.user.label", "User"),
                                ActionBeanMessages.html("abstract.jdbc.action.user.description", "The username for connecting to the database. Can be empty if no username is required.")
                        )
                )
        );
        addPropertyDescriptor(
                categoryConnection(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_PASSWORD,
                                getBeanClass(),
                                ActionBeanMessages.message("abstract.jdbc.action.password.label", "Password"),
                                ActionBeanMessages.html("abstract.jdbc.action.password.description", "The password for connecting to the database. Can be empty if no password is required.")
                        )
                )
        );
        // Unlike the others, this descriptor takes a context argument and has array expansion help
        // appended to its description. Its value is handled by the map converter registered at the
        // end of the constructor.
        addPropertyDescriptor(
                categoryConnection(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_JDBC_PROPERTIES,
                                getBeanClass(),
                                ActionBeanMessages.message("abstract.jdbc.action.jdbc.properties.label", "Additional JDBC properties"),
                                ActionBeanMessages.html("abstract.jdbc.action.jdbc.properties.description", "Additional properties for configuring the JDBC driver.") + BeanInfoUtil.getArrayExpansionHelp(JDBC_PROPERTIES_ENTRY_TYPE),
                                CONTEXT_JDBC_PROPERTIES
                        )
                )
        );
        addPropertyDescriptor(
                categoryConnection(
                        Install4JPropertyDescriptor.create(
                                PROPERTY_LOG_WARNINGS,
                                getBeanClass(),
                                ActionBeanMessages.message("abstract.jdbc.action.log.warnings.label", "Log warnings"),
                                ActionBeanMessages.html("abstract.jdbc.action.log.warnings.description", "If selected, warnings from the database are logged.")
                        )
                )
        );

        // Registers a MapPropertyConverter for the jdbcProperties property, tied to
        // JdbcPropertiesCustomizer, after that descriptor has been added.
        BeanInfoUtil.addPropertyConverters(new MapPropertyConverter(PROPERTY_JDBC_PROPERTIES, JdbcPropertiesCustomizer.class), this);
    }

    /**
     * The base constructor does not call this, so only subclasses that call it get the property.
     * The subclasses shown call it at the end of their constructors. The property's category comes
     * from categoryMain, but the container hide key is applied outside it, so an override that
     * only sets a category still hides the field in container lists.
     */
    protected void addErrorMessagesVariableNameProperty() {
        addPropertyDescriptor(
                hideInJdbcContainerAction(
                        categoryMain(
                                Install4JPropertyDescriptor.create(
                                        PROPERTY_ERROR_MESSAGES_VARIABLE_NAME,
                                        getBeanClass(),
                                        ActionBeanMessages.message("abstract.jdbc.action.error.messages.variable.name.label", "Variable name for error messages"),
                                        ActionBeanMessages.html("abstract.jdbc.action.error.messages.variable.name.description", "The name of the variable that will be set with the error messages that were logged during the execution of the action. There may be multiple error messages in the order of occurrence, each error message starts on a new line. If no error occurred, the variable will be set to the empty string.<p>Enter the variable without the installer prefix and the dollar sign.</p>"),
                                        "variableName"
                                )
                        )
                )
        );

    }

    /**
     * By default this routes through categoryConnection, which also applies the hide key. On that
     * path addErrorMessagesVariableNameProperty ends up setting the same single key twice.
     * Subclasses override this to return their own category instead.
     */
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor descriptor) {
        return categoryConnection(descriptor);
    }

    /**
     * Sets the Connection category, then adds the container hide key, and returns the same
     * descriptor so calls can be nested inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor categoryConnection(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("abstract.jdbc.action.category.connection", "Connection"));
        return hideInJdbcContainerAction(descriptor);
    }

    /**
     * The descriptor's setter result is returned directly, which keeps the call usable in nested
     * expressions.
     */
    private Install4JPropertyDescriptor hideInJdbcContainerAction(Install4JPropertyDescriptor descriptor) {
        return descriptor.setActionListHiddenKeys(new String[]{JdbcContainerActionBeanInfo.ACTION_KEY_JDBC});
    }

    @Override
    public void validateAction(Action action, List<String> actionListKeys) throws BeanValidationException {
        // actionListKeys holds the keys of the list the action sits in. If it contains
        // ACTION_KEY_JDBC, the action is inside the container's list, where the container's own
        // properties carry the connection, so driver and URL are not required. User and password
        // are never checked, because their descriptions allow them to be empty.
        if (!actionListKeys.contains(JdbcContainerActionBeanInfo.ACTION_KEY_JDBC)) {
            checkNotEmpty(PROPERTY_DRIVER_CLASS_NAME, action);
            checkNotEmpty(PROPERTY_JDBC_URL, action);
        }
    }
}
