package com.install4j.launcher2;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.launcher.settings.FileEntries;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

/**
 * Project file made of three settings sections plus parent settings. The parent settings are
 * either taken from a shared ParentSource or owned by this object.
 */
@XsdComplexType
public abstract class ConfigurableBase extends ProjectFile {

    private ParentSettings parentSettings;

    private ExecutableSettings firstSection;
    private SplashSettings secondSection;
    private JavaLauncherConfig thirdSection;

    private final FileEntries attributes = new FileEntries();

    private VariableResolver product;
    private FileProvider fileSource;
    private ParentSource context;

    /**
     * In this form the parent settings come from parentSource. The owned parentSettings stays null
     * until resetParentSettings is called.
     */
    protected ConfigurableBase(ParentSource parentSource, Options options, VariableResolver product, FileProvider fileSource) {
        this.context = parentSource;
        this.product = product;
        this.fileSource = fileSource;
        firstSection = createExecutableSettings(parentSource);
        secondSection = createSplashSettings();
        thirdSection = new JavaLauncherConfig(this, createThirdSection(), options);
    }

    /**
     * The abstract factories run inside the constructor, before subclass field initialisers, so
     * implementations must not rely on their own fields.
     */
    protected ConfigurableBase(VariableResolver product) {
        this.product = product;
        parentSettings = createParentSettings();
        firstSection = createExecutableSettings((ParentSource) null);
        secondSection = createSplashSettings();
        thirdSection = new JavaLauncherConfig(this, createThirdSection());
    }

    protected abstract ExecutableSettings createExecutableSettings(ParentSource parentSource);

    protected abstract SplashSettings createSplashSettings();

    protected abstract ParentSettings createParentSettings();

    protected abstract SearchSequence createThirdSection();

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
        return product;
    }

    public VariableResolver getProduct() {
        return product;
    }

    /**
     * Listeners reach only owned parent settings, never those of a shared source.
     * removeChangeListener must stay symmetric with this.
     */
    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        if (parentSettings != null) {
            getParentSettings().addChangeListener(listener);
        }
        firstSection.addChangeListener(listener);
        secondSection.addChangeListener(listener);
        thirdSection.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        if (parentSettings != null) {
            getParentSettings().removeChangeListener(listener);
        }
        firstSection.removeChangeListener(listener);
        secondSection.removeChangeListener(listener);
        thirdSection.removeChangeListener(listener);
    }

    /**
     * A shared source takes precedence over owned settings.
     */
    public ParentSettings getParentSettings() {
        if (context != null) {
            return context.getParentSettings();
        }
        return parentSettings;
    }

    /**
     * Detaches from the shared source. Listeners added earlier are not registered on the newly
     * created settings.
     */
    public void resetParentSettings() {
        context = null;
        this.parentSettings = createParentSettings();
    }

    public ExecutableSettings getFirstSection() {
        return firstSection;
    }

    public SplashSettings getSecondSection() {
        return secondSection;
    }

    public JavaLauncherConfig getThirdSection() {
        return thirdSection;
    }

    public FileEntries getAttributes() {
        return attributes;
    }

    @Override
    public abstract void writeSettings(Element element);

    @Override
    public abstract void readSettings(Element element);

    /**
     * The file name is taken from whichever parent settings are active.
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
