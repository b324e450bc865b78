package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * Bean for the application with path, with the properties that ApplicationWithPathBeanInfo describes.
 */
public abstract class ApplicationWithPath extends Application {

    private String executableName = "";
    private File executableDirectory;
    private String unixMode = "";
    private boolean useCustomMacosExecutableName;
    private String customMacosExecutableName = "";

    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public File getExecutableDirectory() {
        return executableDirectory;
    }

    public void setExecutableDirectory(File executableDirectory) {
        this.executableDirectory = executableDirectory;
    }

    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        this.unixMode = unixMode;
    }

    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    public String getCustomMacosExecutableName() {
        return customMacosExecutableName;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        this.customMacosExecutableName = customMacosExecutableName;
    }

    /**
     * The Unix file mode of the generated executable if none has been configured.
     */
    protected abstract String getDefaultUnixMode();

    /**
     * An empty mode falls back to the default mode of the application type.
     */
    public String getEffectiveUnixMode() {
        return unixMode == null || unixMode.isEmpty() ? getDefaultUnixMode() : unixMode;
    }

    /**
     * The executable directory relative to the installation directory, with "/" as separator; an
     * empty value means the installation directory itself.
     */
    public String getUsedExecutableDirectory() {
        if (executableDirectory == null) {
            return "";
        }
        String path = executableDirectory.getPath().replace(File.separatorChar, '/');
        return path.equals(".") ? "" : path;
    }
}
