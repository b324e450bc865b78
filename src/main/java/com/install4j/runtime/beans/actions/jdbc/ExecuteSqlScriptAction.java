/*
 * Holds the settings of one SQL script step as private fields, each with a plain getter and setter
 * and no logic between them. The setters accept any value, including null, and store it unchanged.
 * The bean does not tie the script text or the script file to scriptSource, so both can hold
 * values at once.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.beans.ExternalFile;

/**
 * Bean for the execute sql script action, with the properties that ExecuteSqlScriptActionBeanInfo describes.
 */
public class ExecuteSqlScriptAction extends AbstractJdbcAction {

    /**
     * Defaults to DIRECT, and no setter clears script or scriptFile when this changes.
     */
    private ScriptSource scriptSource = ScriptSource.DIRECT;
    private String script = "";
    /**
     * Starts null, unlike the string fields, which start empty.
     */
    private ExternalFile scriptFile;
    /**
     * encoding and delimiter start as empty strings, so their getters return null only after a
     * setter has stored null.
     */
    private String encoding = "";
    private String delimiter = "";
    private boolean commitEachStatement;
    private boolean ignoreErrors;

    public ScriptSource getScriptSource() {
        return scriptSource;
    }

    public void setScriptSource(ScriptSource scriptSource) {
        this.scriptSource = scriptSource;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public ExternalFile getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(ExternalFile scriptFile) {
        this.scriptFile = scriptFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isCommitEachStatement() {
        return commitEachStatement;
    }

    public void setCommitEachStatement(boolean commitEachStatement) {
        this.commitEachStatement = commitEachStatement;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }
}
