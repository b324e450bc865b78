package com.install4j.config;

import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.launcher.config.InstallerConfig;
import com.install4j.launcher.config.InstallerFiles;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.SplashSettings;
import com.install4j.launcher2.VariableResolver;

import org.jdom2.Element;

/**
 * Sections come from overridable factory methods: general config for parent settings,
 * JavaVersionConfig for splash settings, LauncherSettings for executable settings, and the
 * JRE search sequence as the third section.
 */
public class LauncherEntry extends ConfigurableBase {
    private static final String LAUNCHER_NAME = "launcher";
    private InstallerConfig installerConfig;
    private InstallerFiles installerFiles;

    public LauncherEntry(VariableResolver variableResolver) {
        super(variableResolver);
    }

    public LauncherEntry(ParentSource parentSource, ConfigurableBase.Options options, VariableResolver variableResolver, FileProvider fileProvider) {
        super(parentSource, options, variableResolver, fileProvider);
    }

    @Override
    protected ApplicationConfig createParentSettings() {
        return createGeneralConfig();
    }

    protected JavaVersionConfig createLayoutConfig() {
        return new JavaVersionConfig(this);
    }

    @Override
    protected SplashSettings createSplashSettings() {
        return createLayoutConfig();
    }

    protected ApplicationConfig createGeneralConfig() {
        return new ApplicationConfig(this);
    }

    protected LauncherSettings createLauncherSettings(ParentSource parentSource) {
        return new LauncherSettings(this, parentSource);
    }

    @Override
    protected ExecutableSettings createExecutableSettings(ParentSource parentSource) {
        return createLauncherSettings(parentSource);
    }

    @Override
    protected SearchSequence createSearchSequence() {
        return new SearchSequence(this);
    }

    /**
     * Returns the same object as getLauncherSettings.
     */
    @Override
    public ExecutableSettings getExecutableSettings() {
        return getLauncherSettings();
    }

    /**
     * The cast holds as long as createExecutableSettings keeps delegating to
     * createLauncherSettings.
     */
    public LauncherSettings getLauncherSettings() {
        return (LauncherSettings) super.getExecutableSettings();
    }

    /**
     * Installer settings, used only when this entry describes an installer executable.
     */
    public InstallerConfig getInstallerConfig() {
        if (installerConfig == null) {
            installerConfig = new InstallerConfig(this);
        }
        return installerConfig;
    }

    /**
     * Files embedded into the installer executable, used only for an installer executable.
     */
    public InstallerFiles getInstallerFiles() {
        if (installerFiles == null) {
            installerFiles = new InstallerFiles();
        }
        return installerFiles;
    }

    @Override
    protected String getRootName() {
        return LAUNCHER_NAME;
    }

    @Override
    protected int getCurrentSequence() {
        return 0;
    }

    /**
     * Writes the three sections into rootElement in a fixed order. readSettings reads them back
     * in the same order.
     */
    @Override
    public void writeSettings(Element rootElement) {
        getLauncherSettings().writeTo(rootElement);
        getSplashSettings().writeTo(rootElement);
        getJavaLauncherConfig().writeTo(rootElement);
    }

    @Override
    public void readSettings(Element rootElement) {
        getLauncherSettings().readFrom(rootElement);
        getSplashSettings().readFrom(rootElement);
        getJavaLauncherConfig().readFrom(rootElement);
    }
}
