/*
 * Executable settings with fixed answers: no wrapper, auto-start mode, empty display name and
 * description, no icon, and always a singleton. Only the Windows architecture can change, and it
 * starts as x86-64.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.ProjectFile;

@XsdComplexType
public class LauncherSettings extends ExecutableSettings {
    private static final com.install4j.launcher2.WrapperType DEFAULT_TYPE = com.install4j.launcher2.WrapperType.NONE;
    private static final com.install4j.launcher2.ServiceStartType DEFAULT_START_TYPE = com.install4j.launcher2.ServiceStartType.AUTO_START;
    private static final com.install4j.launcher2.WindowsArchitecture DEFAULT_ARCH = com.install4j.launcher2.WindowsArchitecture.X86_64;

    private static final boolean DEFAULT_ENABLED = true;

    /**
     * Kept per instance and marked transient, so Java serialization skips it; an instance restored
     * that way holds null rather than DEFAULT_ARCH.
     */
    private transient com.install4j.launcher2.WindowsArchitecture architecture = DEFAULT_ARCH;

    public LauncherSettings(ProjectFile project, ConfigurableBase.ParentSource source) {
        super(project, source);
    }

    @Override
    public com.install4j.launcher2.WrapperType getWrapperType() {
        return DEFAULT_TYPE;
    }

    @Override
    public com.install4j.launcher2.WindowsArchitecture getArchitecture() {
        return architecture;
    }

    @Override
    public void setArchitecture(com.install4j.launcher2.WindowsArchitecture architecture) {
        this.architecture = architecture;
    }

    @Override
    public com.install4j.launcher2.ServiceStartType getStartMode() {
        return DEFAULT_START_TYPE;
    }

    @Override
    public String getDisplayName(boolean resolve) {
        return "";
    }

    @Override
    public String getDescription(boolean resolve) {
        return "";
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public com.install4j.core.model.section.IconSet getIcon() {
        return null;
    }
}
