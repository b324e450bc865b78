/*
 * Adds two properties to the JDBC settings: a switch for using a custom check statement and the
 * SQL text of that statement. The switch starts false and the text empty, and setting one leaves
 * the other unchanged.
 */
package com.install4j.runtime.beans.actions.jdbc;

/**
 * Bean for the check jdbc connection action, with the properties that CheckJdbcConnectionActionBeanInfo describes.
 */
public class CheckJdbcConnectionAction extends AbstractJdbcAction {

    private boolean useCustomCheckSql;
    private String customCheckSql = "";

    public boolean isUseCustomCheckSql() {
        return useCustomCheckSql;
    }

    public void setUseCustomCheckSql(boolean useCustomCheckSql) {
        this.useCustomCheckSql = useCustomCheckSql;
    }

    public String getCustomCheckSql() {
        return customCheckSql;
    }

    public void setCustomCheckSql(String customCheckSql) {
        this.customCheckSql = customCheckSql;
    }
}
