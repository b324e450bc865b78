/*
 * Declares the configuration of the download-and-install-component action. It reuses the shared
 * file-install properties from AbstractInstallFilesActionBeanInfo and adds the component choice,
 * progress display and a macOS bundle option. The constructor registers these descriptors in
 * sequence: component id, the shared scripts, show progress, the shared additional properties,
 * then the single-bundle option. Then it sets the icon. As a BeanValidator, it then checks
 * configured beans so that a component id is always present.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.AppUi;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class DownloadAndInstallComponentActionBeanInfo extends AbstractInstallFilesActionBeanInfo implements BeanValidator {
    /**
     * Loaded once when the class initializes and shared by every instance of this bean info.
     */
    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("component_install.svg");

    private static final String PROPERTY_COMPONENT_ID = "componentId";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_INSTALL_IN_SINGLE_BUNDLE = "installInSingleBundle";

    public DownloadAndInstallComponentActionBeanInfo() {
        // The remaining arguments pass no category, allow multiple instances, do not require
        // installed files, and give no sort key.
        super(ActionBeanMessages.message("download.and.install.component.action.name", "Download and install component"),
                ActionBeanMessages.html("download.and.install.component.action.description", "Download a specified downloadable component and install it. This action only works for installation components that have been marked as \"downloadable\" on the \"Options\" tab of the installation component configuration." +
                        "<p><b>Note:</b> The \"Install Files\" action already downloads and installs all selected downloadable installation components. This action is intended for scenarios where an installation component has to be downloaded after the \"Install files\" action has run. For example, you could use this in a custom installer application to install optional files.</p>"
        ), null, true, false, null, DownloadAndInstallComponentAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_COMPONENT_ID, getBeanClass(),
                ActionBeanMessages.message("download.and.install.component.action.component.id.label", "Installation component"),
                ActionBeanMessages.html("download.and.install.component.action.component.id.description", "The installation component to be downloaded. Only downloadable installation components are displayed"), "downloadableComponent"));

        // The shared handler scripts are added here, after the component id and before show
        // progress, so they come in that position of the registration order.
        addCommonScriptDescriptors();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(), ActionBeanMessages.message("download.and.install.component.action.show.progress.label", "Show progress"),
                ActionBeanMessages.html("download.and.install.component.action.show.progress.description", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar.")));

        addCommonAdditionalProperties();
        // Placed in the macOS category. Per its description, it only matters for single-bundle
        // media.
        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create(PROPERTY_INSTALL_IN_SINGLE_BUNDLE, getBeanClass(),
                ActionBeanMessages.message("download.and.install.component.action.install.in.single.bundle.label", "Install in single bundle"),
                ActionBeanMessages.html("download.and.install.component.action.install.in.single.bundle.description", "This option only applies to single bundle media types. If selected, files will be resolved inside the bundle. In this case, the behavior is equivalent to the \"Install files\" action. If not selected, files will be resolved as specified in the distribution tree. A \"Directory resolver\" script can be used to specify a useful installation location."))));

        setIcons(ICON);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_COMPONENT_ID, bean);
    }
}
