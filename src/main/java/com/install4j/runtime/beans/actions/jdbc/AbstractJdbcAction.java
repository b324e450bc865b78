/*
 * Holds the connection settings that JDBC actions such as CheckJdbcConnectionAction inherit:
 * driver class, URL, user, password and extra connection properties. It also keeps a
 * warning-logging flag and a variable name for error messages. Every string starts empty and the
 * property map starts as an empty map, so none of them is null unless a setter stores null.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean for the abstract jdbc action, with the properties that AbstractJdbcActionBeanInfo describes.
 */
public abstract class AbstractJdbcAction extends AbstractInstallOrUninstallAction {

    private String driverClassName = "";
    private String jdbcUrl = "";
    private String user = "";
    private String password = "";
    /**
     * A LinkedHashMap keeps properties in insertion order. The getter returns this map itself, so
     * entries changed through it change the bean. The setter stores the given map as is, including
     * null.
     */
    private Map<String, String> jdbcProperties = new LinkedHashMap<>();
    private boolean logWarnings;
    private String errorMessagesVariableName = "";

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, String> getJdbcProperties() {
        return jdbcProperties;
    }

    public void setJdbcProperties(Map<String, String> jdbcProperties) {
        this.jdbcProperties = jdbcProperties;
    }

    public boolean isLogWarnings() {
        return logWarnings;
    }

    public void setLogWarnings(boolean logWarnings) {
        this.logWarnings = logWarnings;
    }

    public String getErrorMessagesVariableName() {
        return errorMessagesVariableName;
    }

    public void setErrorMessagesVariableName(String errorMessagesVariableName) {
        this.errorMessagesVariableName = errorMessagesVariableName;
    }
}
