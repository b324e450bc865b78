/*
 * Provides the path-application bean info for PathApplicationBean with an empty name and
 * description. Passing true lets the parent constructor call addDescriptors itself, since this
 * class adds nothing further. The three overrides supply the name, directory and Unix-mode
 * description texts, which the parent constructor requests while it builds its descriptors.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.beancatalog.PathApplicationBean;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class ExportApplicationWithPathBeanInfo extends ApplicationWithPathBeanInfo {
    public ExportApplicationWithPathBeanInfo() {
        super("", "", PathApplicationBean.class, true);
    }

    @Override
    protected String getExecutableNameDescription() {
        return ApplicationBeanMessages.html("export.application.with.path.executable.name.description", "The name of the executable for the application. Please enter a name without any path components and without a file extension.");
    }

    @Override
    protected String getExecutableDirectoryDescription() {
        return ApplicationBeanMessages.html("export.application.with.path.executable.directory.description", "The directory to which the executable of the application will be written. If empty, it will be placed in the <tt>.install4j</tt> runtime directory.");
    }

    @Override
    protected String getUnixModeDescription() {
        return ApplicationBeanMessages.html("export.application.with.path.unix.mode.description", "The executable mode for the application on Unix.");
    }
}
