/*
 * Describes the install-files action to the bean framework. It sets a name, an HTML description,
 * install icons and the parent's common script descriptors, then adds a size-calculator script and
 * four further properties, then the parent's additional properties. Last it sets defaults for the
 * target screen, the failure strategy and the error message. Each property is created from a
 * string name together with getBeanClass(), so the PROPERTY_ constants below must stay in step
 * with the property names of the described action class.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.FilesBeanUtil;
import com.install4j.runtime.beans.screens.InstallationScreen;

@BeanInfo
public class InstallFilesActionBeanInfo extends AbstractInstallFilesActionBeanInfo {

    /**
     * Property names handed to the descriptor factories with getBeanClass(); renaming one here
     * without renaming the matching action property makes the two disagree.
     */
    private static final String PROPERTY_INSTALL_RUNTIME = "installRuntime";
    private static final String PROPERTY_VALIDATE_APPLICATION_ID = "validateApplicationId";
    private static final String PROPERTY_CHECK_FREE_SPACE = "checkFreeSpace";
    private static final String PROPERTY_SIZE_CALCULATOR_SCRIPT = "sizeCalculatorScript";
    private static final String PROPERTY_SAVE_DOWNLOADED_FILES = "saveDownloadedFiles";

    public InstallFilesActionBeanInfo() {
        // Localized texts use message(key, fallback) for the name and html(key, fallback) for the
        // description; the last argument is the action class this info describes.
        super(ActionBeanMessages.message("install.files.action.name", "Install files"),
                ActionBeanMessages.html("install.files.action.description", "Install all files in the distribution tree that are contained in the selected installation components."),
                null, true, false, null, InstallFilesAction.class);

        FilesBeanUtil.addInstallIcons(this);
        // The shared script descriptors from the abstract parent are registered before any of this
        // class's own properties.
        addCommonScriptDescriptors();

        // Declared with return type long and one long parameter named defaultSize, so the script
        // receives the default size in bytes and yields the size to use instead; for example
        // defaultSize + 1048576 adds one MiB to it.
        ScriptPropertyDescriptor sizeCalculatorScript = ScriptPropertyDescriptor.create(
                PROPERTY_SIZE_CALCULATOR_SCRIPT, getBeanClass(), ActionBeanMessages.message("install.files.action.size.calculator.label", "Installation size calculator"),
                ActionBeanMessages.html("install.files.action.size.calculator.description", "Expression or script that calculates a custom installation size in bytes. The default size in bytes is passed as a parameter."), long.class,
                new ScriptParameter[]{new ScriptParameter("defaultSize", long.class)});

        // Tags the property with sizeCalculator for the code gallery.
        sizeCalculatorScript.setCodeGalleryTags(new String[]{"sizeCalculator"});
        // Unlike the plain descriptors that follow, this one passes through the inherited
        // categoryHandlers helper before it is registered.
        addPropertyDescriptor(categoryHandlers(sizeCalculatorScript));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALIDATE_APPLICATION_ID, getBeanClass(), ActionBeanMessages.message("install.files.action.validate.application.id.label", "Validate application id"),
                ActionBeanMessages.html("install.files.action.validate.application.id.description", "Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer. If you have an \"installation location\" screen, you don't have to select this option.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CHECK_FREE_SPACE, getBeanClass(), ActionBeanMessages.message("install.files.action.check.free.space.label", "Insufficient disk space warning"),
                ActionBeanMessages.html("install.files.action.check.free.space.description", "Show a warning message if there is no sufficient disk space for the installation on the selected target drive.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALL_RUNTIME, getBeanClass(), ActionBeanMessages.message("install.files.action.install.runtime.label", "Install runtime"),
                ActionBeanMessages.html("install.files.action.install.runtime.description", "Create the installation directory and install the install4j runtime. If your installer just modifies some folders and does not" +
                        " need launchers, an uninstaller or custom installer applications, you can deselect this option and use other installation roots in the distribution tree to install files.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SAVE_DOWNLOADED_FILES, getBeanClass(), ActionBeanMessages.message("install.files.action.save.downloaded.files.label", "Save downloaded files"),
                ActionBeanMessages.html("install.files.action.save.downloaded.files.description", "If this property is set and the action downloads files it will try to place them next to the media file. In this case, the installer won't have to download the files again if it is invoked another time.")));

        // The parent's additional shared properties come after all action-specific ones.
        addCommonAdditionalProperties();

        // The error message default is an i18n key reference, not literal text, and quitting is
        // the default reaction to failure.
        setInstallerTargetScreen(InstallationScreen.class.getName());
        setDefaultFailureStrategy(FailureStrategy.QUIT);
        setDefaultErrorMessage("${i18n:FileCorrupted}");
    }
}
