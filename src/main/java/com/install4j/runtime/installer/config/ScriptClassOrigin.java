package com.install4j.runtime.installer.config;

/**
 * Where a compiled script class comes from: the bean and the script property that hold the script. Compiler
 * messages about the generated class name are shown with this origin instead.
 */
public class ScriptClassOrigin {

    private final String className;
    private final String beanTypeName;
    private final String beanId;
    private final String displayedId;
    private final String installerEnums;
    private final String parentBeanId;
    private int startLine;
    private int endLine;
    private int lineCount;

    /**
     * @param className      the generated class name
     * @param beanTypeName   the name of the bean type, for example "action"
     * @param beanId         the internal id of the bean
     * @param displayedId    the id shown to the user, may be empty
     * @param installerEnums the installer applications the script belongs to
     * @param parentBeanId   the internal id of the parent bean, may be empty
     */
    public ScriptClassOrigin(String className, String beanTypeName, String beanId, String displayedId, String installerEnums, String parentBeanId) {
        this.className = className;
        this.beanTypeName = beanTypeName;
        this.beanId = beanId;
        this.displayedId = displayedId;
        this.installerEnums = installerEnums;
        this.parentBeanId = parentBeanId;
    }

    public String getClassName() {
        return className;
    }

    public String getBeanTypeName() {
        return beanTypeName;
    }

    public String getBeanId() {
        return beanId;
    }

    public String getDisplayedId() {
        return displayedId;
    }

    public String getInstallerEnums() {
        return installerEnums;
    }

    public String getParentBeanId() {
        return parentBeanId;
    }

    /**
     * The lines of the generated source that hold the script, and the number of lines of the source.
     */
    public void setLineCounts(int startLine, int endLine, int lineCount) {
        this.startLine = startLine;
        this.endLine = endLine;
        this.lineCount = lineCount;
    }

    public int getStartLine() {
        return startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * A description for messages, for example "script of action [myAction]".
     */
    public String getDescription() {
        String id = displayedId != null && !displayedId.isEmpty() ? displayedId : beanId;
        return "script of " + beanTypeName + " [" + id + "]";
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
