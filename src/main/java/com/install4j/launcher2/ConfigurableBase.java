/*
 * Abstract base for a project file that carries launcher configuration: executable, splash and
 * Java launcher settings, plus a set of file entries. Subclasses supply each of these through
 * factory methods that the constructors call. The first constructor delegates parent settings to a
 * ParentSource and the file location to a FileProvider, and passes Options on to the Java launcher
 * configuration. The second constructor owns its parent settings and falls back to the superclass
 * file. Change listeners are spread to the base and to each sub-settings object, and the file name
 * comes from whichever parent settings are active.
 */
package com.install4j.launcher2;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.launcher.settings.FileEntries;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

@XsdComplexType
public abstract class ConfigurableBase extends ProjectFile {

    /**
     * Owned parent settings. The resolver-only constructor and resetParentSettings create them.
     * They stay null in the delegating constructor, where getParentSettings reads from
     * parentSource instead.
     */
    private ParentSettings parentSettings;

    private ExecutableSettings executableSettings;
    private SplashSettings splashSettings;
    private JavaLauncherConfig javaLauncherConfig;

    private final FileEntries attributes = new FileEntries();

    private VariableResolver resolver;
    private FileProvider fileSource;
    private ParentSource parentSource;

    /**
     * The factory calls run here, before any subclass field initializers have run, so subclass
     * implementations must not rely on their own instance fields; parentSettings is left null in
     * this mode.
     */
    protected ConfigurableBase(ParentSource parentSource, Options options, VariableResolver resolver, FileProvider fileSource) {
        this.parentSource = parentSource;
        this.resolver = resolver;
        this.fileSource = fileSource;
        executableSettings = createExecutableSettings(parentSource);
        splashSettings = createSplashSettings();
        javaLauncherConfig = new JavaLauncherConfig(this, createSearchSequence(), options);
    }

    /**
     * Standalone mode: with no parent source and no file provider, getFile uses the superclass and
     * getParentSettings returns the settings created here; the executable settings factory
     * receives null.
     */
    protected ConfigurableBase(VariableResolver resolver) {
        this.resolver = resolver;
        parentSettings = createParentSettings();
        executableSettings = createExecutableSettings((ParentSource) null);
        splashSettings = createSplashSettings();
        javaLauncherConfig = new JavaLauncherConfig(this, createSearchSequence());
    }

    protected abstract ExecutableSettings createExecutableSettings(ParentSource parentSource);

    protected abstract SplashSettings createSplashSettings();

    protected abstract ParentSettings createParentSettings();

    protected abstract SearchSequence createSearchSequence();

    @Override
    public File getFile() {
        if (fileSource != null) {
            return fileSource.getFile();
        } else {
            return super.getFile();
        }
    }

    @Override
    public VariableResolver getResolver() {
        return resolver;
    }

    public VariableResolver getProduct() {
        return resolver;
    }

    /**
     * Listeners reach the parent settings only when this object owns them (parentSettings
     * non-null); in delegating mode the source's settings get none.
     */
    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        if (parentSettings != null) {
            getParentSettings().addChangeListener(listener);
        }
        executableSettings.addChangeListener(listener);
        splashSettings.addChangeListener(listener);
        javaLauncherConfig.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        if (parentSettings != null) {
            getParentSettings().removeChangeListener(listener);
        }
        executableSettings.removeChangeListener(listener);
        splashSettings.removeChangeListener(listener);
        javaLauncherConfig.removeChangeListener(listener);
    }

    public ParentSettings getParentSettings() {
        if (parentSource != null) {
            return parentSource.getParentSettings();
        }
        return parentSettings;
    }

    /**
     * Drops the parent source and switches to a freshly created owned ParentSettings. Listeners
     * already registered are not carried over to the new instance.
     */
    public void resetParentSettings() {
        parentSource = null;
        this.parentSettings = createParentSettings();
    }

    public ExecutableSettings getExecutableSettings() {
        return executableSettings;
    }

    public SplashSettings getSplashSettings() {
        return splashSettings;
    }

    public JavaLauncherConfig getJavaLauncherConfig() {
        return javaLauncherConfig;
    }

    public FileEntries getAttributes() {
        return attributes;
    }

    @Override
    public abstract void writeSettings(Element element);

    @Override
    public abstract void readSettings(Element element);

    /**
     * Follows the active parent settings, so in delegating mode each call asks parentSource.
     */
    @Override
    public String getFileName() {
        return getParentSettings().getFileName();
    }

    @Override
    protected String getCurrentVersion() {
        return ApplicationLauncher2.VERSION;
    }

    @Override
    protected File getMigrationBaseDir() {
        return ApplicationLauncher2.getCurrent().getConfigDir();
    }

    /**
     * Used only by the delegating constructor; when set, it overrides the superclass file
     * location.
     */
    public interface FileProvider {
        public File getFile();
    }

    public interface ParentSource extends ParentSettingsProvider {
    }

    /**
     * JRE selection settings that replace those of the Java section (see JavaLauncherConfig).
     */
    public interface Options {
        public String getJavaMinVersion();
        public String getJavaMaxVersion();
        public SearchSequence getJreBundle();
        public boolean isAllowBetaVM();
        public boolean isJdkOnly();
        public boolean isForceMinJavaVersion();
    }
}
