package com.install4j.archive;

/**
 * Receives the scripts a package runs before and after installation and uninstallation.
 */
public interface PackageScriptTarget {
    void setPostInstallScript(String script);

    void setPreUninstallScript(String script);

    void setPostUninstallScript(String script);

    void setPreInstallScript(String script);
}
