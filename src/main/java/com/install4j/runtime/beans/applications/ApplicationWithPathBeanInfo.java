/*
 * Describes the properties shared by applications that are written as an executable, namely name,
 * target directory, Unix mode and an optional macOS bundle name, and validates them. The
 * constructor registers these descriptors, taking the three description texts from subclasses and
 * routing name and directory through the overridable executableProperty. validateBean chains to
 * the parent, then to the validateExecutableProperties hook, then checks the Unix mode and the
 * macOS name.
 */
package com.install4j.runtime.beans.applications;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

public abstract class ApplicationWithPathBeanInfo extends ApplicationBeanInfo {
    public static final String PROPERTY_EXECUTABLE_NAME = "executableName";
    public static final String PROPERTY_EXECUTABLE_DIRECTORY = "executableDirectory";
    private static final String PROPERTY_UNIX_MODE = "unixMode";
    private static final String PROPERTY_USE_CUSTOM_MACOS_EXECUTABLE_NAME = "useCustomMacosExecutableName";
    private static final String PROPERTY_CUSTOM_MACOS_EXECUTABLE_NAME = "customMacosExecutableName";

    /**
     * The parent always receives false. addDescriptors runs here after the five descriptors, and
     * only when the flag is true, so a subclass passing false can add its own descriptors first
     * and then call addDescriptors itself. The abstract getters and executableProperty are called
     * during this constructor, so overrides must not rely on subclass instance fields.
     */
    protected ApplicationWithPathBeanInfo(String name, String description, Class<? extends ApplicationWithPath> beanClass, boolean addDescriptors) {
        super(name, description, beanClass, false);
        // Going through executableProperty lets a subclass place these descriptors differently; by
        // default they land in the executable category.
        addPropertyDescriptor(executableProperty(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE_NAME, getBeanClass(), ApplicationBeanMessages.message("application.with.path.executable.name.label", "Executable name"), getExecutableNameDescription(), "noInstallerVariables")));
        addPropertyDescriptor(executableProperty(FilePropertyDescriptor.create(PROPERTY_EXECUTABLE_DIRECTORY, getBeanClass(), ApplicationBeanMessages.message("application.with.path.executable.directory.label", "Executable directory"), getExecutableDirectoryDescription(), FileSelectionMode.DIRECTORIES_ONLY, "noInstallerVariables")). setEmptyMessage(ApplicationBeanMessages.message("application.with.path.executable.directory.empty.message", "[Runtime directory]")));
        addPropertyDescriptor(categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_MODE, getBeanClass(), ApplicationBeanMessages.message("application.with.path.unix.mode.label", "Unix mode"), getUnixModeDescription())));
        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create(PROPERTY_USE_CUSTOM_MACOS_EXECUTABLE_NAME, getBeanClass(), ApplicationBeanMessages.message("application.with.path.use.custom.macos.executable.name.label", "Use custom application bundle name"), ApplicationBeanMessages.html("application.with.path.use.custom.macos.executable.name.description", "If selected, a different application bundle name is used on macOS. Executable names on macOS are localizable. Otherwise, the value of the \"Executable name\" property is used for the application bundle name."))));
        // The custom name is reparented under the use-custom flag, matching validateBean, which
        // requires it only when that flag is set.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_CUSTOM_MACOS_EXECUTABLE_NAME, Install4JPropertyDescriptor.create(PROPERTY_CUSTOM_MACOS_EXECUTABLE_NAME, getBeanClass(), ApplicationBeanMessages.message("application.with.path.custom.macos.executable.name.label", "Custom application bundle name"), ApplicationBeanMessages.buildHtml("application.with.path.custom.macos.executable.name.description", "The application bundle name to be used for macOS media files. Bundle names on macOS are shown in the Finder and are localizable. For example, the executable name could be set to <tt>'${i18n:myLauncherName(${compiler:sys.fullName})}'</tt> where <tt>myLauncherName</tt> is an i18n message with value \"Launcher for {0}\".").format("{0}"), "noInstallerVariables")));

        if (addDescriptors) {
            addDescriptors();
        }
    }

    @NonLocalized
    protected abstract String getExecutableNameDescription();

    @NonLocalized
    protected abstract String getExecutableDirectoryDescription();

    @NonLocalized
    protected abstract String getUnixModeDescription();

    /**
     * Checks run in order and stop at the first exception, so a missing executable name is
     * reported before a bad Unix mode.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        validateExecutableProperties(bean);
        checkNotEmpty(PROPERTY_UNIX_MODE, bean);
        // Emptiness is checked before the pattern is tried. "644" passes, while "0755" fails for
        // having four digits and "759" fails because 9 is not octal.
        String unixMode = ((ApplicationWithPath) bean).getUnixMode().trim();
        // The trimmed value is tested: " 755 " passes, and it must consist of three octal digits.
        if (!unixMode.matches("[0-7]{3}")) {
            throw new BeanValidationException(ApplicationBeanMessages.message("application.with.path.unix.mode.validation.message", "The unix mode must consist of 3 octal digits."), PROPERTY_UNIX_MODE);
        }
        boolean use = ((ApplicationWithPath) bean).isUseCustomMacosExecutableName();
        if (use) {
            checkNotEmpty(PROPERTY_CUSTOM_MACOS_EXECUTABLE_NAME, bean);
        }
    }

    /**
     * Hook for the executable checks: by default the name must be non-empty, and
     * CustomApplicationBeanInfo skips this when no executable is created.
     */
    protected void validateExecutableProperties(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_EXECUTABLE_NAME, bean);
    }

    protected Install4JPropertyDescriptor executableProperty(Install4JPropertyDescriptor descriptor) {
        return categoryExecutable(descriptor);
    }

    /**
     * Sets the category on the given descriptor and returns the same instance, so the call can
     * wrap a create call inline.
     */
    protected Install4JPropertyDescriptor categoryExecutable(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_EXECUTABLE);
        return descriptor;
    }
}
