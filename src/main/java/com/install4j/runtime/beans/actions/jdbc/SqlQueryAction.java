/*
 * Carries the settings of one SQL query step: the query text, two boolean switches and a variable
 * name, held in fields with plain accessors and no checks. The strings start empty and the
 * booleans start false, and the setters store null as given.
 */
package com.install4j.runtime.beans.actions.jdbc;

/**
 * Bean for the sql query action, with the properties that SqlQueryActionBeanInfo describes.
 */
public class SqlQueryAction extends AbstractJdbcAction {

    private String sqlQuery = "";
    private boolean firstOnly;
    private boolean failIfNotFound;
    private String variableName = "";

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public boolean isFirstOnly() {
        return firstOnly;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public boolean isFailIfNotFound() {
        return failIfNotFound;
    }

    public void setFailIfNotFound(boolean failIfNotFound) {
        this.failIfNotFound = failIfNotFound;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
