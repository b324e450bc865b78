/*
 * Describes the installation directory chooser form component. The constructor registers its
 * options in two groups, a Disk Space category and an Application ID category. It then adds a
 * sub-option nested under the writable check and finally hands the bean to the shared directory
 * chooser initializer. The two private category helpers set a category on the descriptor they
 * receive and return it, so they can wrap create calls inline. Descriptions that mention other
 * components take those components' names from their bean-info classes.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.DirectorySelectorUtil;

@com.install4j.runtime.beans.BeanInfo
public class InstallationDirectoryChooserComponentBeanInfo extends LeadingLabelComponentBeanInfo {

    /**
     * Public property names of the component class; each is used to create a descriptor against
     * getBeanClass() in the constructor.
     */
    public final static String PROPERTY_SHOW_REQUIRED_DISK_SPACE = "showRequiredDiskSpace";
    public final static String PROPERTY_SHOW_FREE_DISK_SPACE = "showFreeDiskSpace";
    public final static String PROPERTY_CHECK_FREE_SPACE = "checkFreeSpace";
    public final static String PROPERTY_SUGGEST_APP_DIR = "suggestAppDir";
    public final static String PROPERTY_EXISTING_DIR_WARNING = "existingDirWarning";
    public final static String PROPERTY_VALIDATE_APPLICATION_ID = "validateApplicationId";
    public final static String PROPERTY_CHECK_WRITABLE = "checkWritable";

    private static final Class<InstallationDirectoryChooserComponent> BEAN_CLASS = InstallationDirectoryChooserComponent.class;

    /**
     * Name of the sub-option that the constructor nests under the checkWritable property.
     */
    public static final String PROPERTY_NO_WRITABLE_CHECK_IF_INSTALLING_FOR_ALL_USERS = "noWritableCheckIfInstallingForAllUsers";
    /**
     * Category labels are localized once, at class initialization, and shared by every descriptor
     * placed in that category.
     */
    private static final String CATEGORY_DISK_SPACE = FormComponentBeanMessages.message("installation.directory.chooser.component.disk.space.category", "Disk Space");
    private static final String CATEGORY_APPLICATION_ID = FormComponentBeanMessages.message("installation.directory.chooser.component.application.id.category", "Application ID");
    /**
     * Passed as the subject to DirectorySelectorUtil.initDirectoryChooserBean at the end of the
     * constructor.
     */
    @NonLocalized
    private static final String INSTALLATION_DIRECTORY_SUBJECT = FormComponentBeanMessages.message("installation.directory.chooser.component.installation.directory.subject", "installation directory");

    public InstallationDirectoryChooserComponentBeanInfo() {
        super(FormComponentBeanMessages.message("installation.directory.chooser.component.name", "Installation directory chooser"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.description",
                        "An installation directory chooser with an optional display of required and free space. The user selection is set as the installation directory."),
                FormComponentCategories.SPECIAL_SELECTORS, null, BEAN_CLASS);
        // The free space warning and the required and free space displays are wrapped with
        // categorySpace and added in this call order.
        addPropertyDescriptor(categorySpace(Install4JPropertyDescriptor.create(PROPERTY_CHECK_FREE_SPACE, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.check.free.space.label", "Insufficient disk space warning"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.check.free.space.description", "Show a warning message if there is no sufficient disk space for the installation on the selected target drive."))));
        addPropertyDescriptor(categorySpace(Install4JPropertyDescriptor.create(PROPERTY_SHOW_REQUIRED_DISK_SPACE, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.show.required.disk.space.label", "Show required disk space"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.show.required.disk.space.description", "Show the disk space required for the installation. You should switch this off if your installation includes other data sources."))));
        addPropertyDescriptor(categorySpace(Install4JPropertyDescriptor.create(PROPERTY_SHOW_FREE_DISK_SPACE, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.show.free.disk.space.label", "Show free disk space"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.show.free.disk.space.description", "Show the disk space that is available on the selected drive or partition. This setting is only effective for Windows, macOS and Linux."))));
        // The next four descriptors, covering directory suggestion, existing directory warning,
        // application id validation and the writable check, are all wrapped with categoryId.
        addPropertyDescriptor(categoryId(Install4JPropertyDescriptor.create(PROPERTY_SUGGEST_APP_DIR, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.suggest.app.dir.label", "Suggest application directory"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.suggest.app.dir.description", "When the user chooses a directory, always append the default application directory configured in the media file wizard. You should only switch this off if you substitute a different installation directory in the screen validation."))));
        addPropertyDescriptor(categoryId(Install4JPropertyDescriptor.create(PROPERTY_EXISTING_DIR_WARNING, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.existing.dir.warning.label", "Existing directory warning"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.existing.dir.warning.description", "Ask the user whether to install the application in the selected directory if it already exists and the installation is not an update."))));
        addPropertyDescriptor(categoryId(Install4JPropertyDescriptor.create(PROPERTY_VALIDATE_APPLICATION_ID, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.validate.application.id.label", "Validate application id"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.validate.application.id.description", "Check if another application is installed in the selected directory or if the application is not the correct target for an add-on installer."))));
        addPropertyDescriptor(categoryId(Install4JPropertyDescriptor.create(PROPERTY_CHECK_WRITABLE, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.check.writable.label", "Check if directory is writable"),
                FormComponentBeanMessages.html("installation.directory.chooser.component.check.writable.description", "Check if the directory is writable with the currently available privileges and show a warning message if it is not. If you deselect this option, and the directory is not writable, you should execute a \"Request privileges\" action before installing files to the installation directory."))));
        // reparent receives the parent property name checkWritable, whose descriptor was added
        // just above, and nests the all-users descriptor under it.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_CHECK_WRITABLE, Install4JPropertyDescriptor.create(PROPERTY_NO_WRITABLE_CHECK_IF_INSTALLING_FOR_ALL_USERS, getBeanClass(), FormComponentBeanMessages.message("installation.directory.chooser.component.no.writable.check.if.installing.for.all.users.label", "Do not check when installing for all users"),
                getNoWritableCheckIfInstallingForAllUsersDescription())));
        // Called last, so the shared directory chooser setup receives this bean with all of its
        // own descriptors already registered.
        DirectorySelectorUtil.initDirectoryChooserBean(this, INSTALLATION_DIRECTORY_SUBJECT, null, true);
    }

    /**
     * Fills three slots: {0} with the variable name sys.installForAllUsers, {1} with the scope
     * chooser's display name and {2} with the request privileges action's display name. Both names
     * are read from the other bean-info classes, so the text follows their localized names.
     */
    @NonLocalized
    private static String getNoWritableCheckIfInstallingForAllUsersDescription() {
        String installationScopeName = InstallationScopeChooserComponentBeanInfo.NAME;
        String requestPrivilegesName = RequestPrivilegesActionBeanInfo.NAME;

        return FormComponentBeanMessages.buildHtml("installation.directory.chooser.component.no.writable.check.if.installing.for.all.users.description", "If the installer variable \"{0,comment:installer variable name}\" has been set to true, do not perform the check if the installation directory is writable. This is relevant if you have a \"{1,comment:form component name} form component or screen and you have a \"{2,comment:action name}\" action later in the project that will obtain the necessary privileges.")
                .format("sys.installForAllUsers", installationScopeName, requestPrivilegesName);
    }

    /**
     * Sets the shared Disk Space category on the descriptor and returns the same instance.
     */
    private static Install4JPropertyDescriptor categorySpace(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(CATEGORY_DISK_SPACE);
        return propertyDescriptor;
    }

    /**
     * Same pattern as categorySpace, using the Application ID category.
     */
    private static Install4JPropertyDescriptor categoryId(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(CATEGORY_APPLICATION_ID);
        return propertyDescriptor;
    }

    /**
     * Reports the chooser as focusable by returning true unconditionally.
     */
    @Override
    protected boolean isFocusable() {
        return true;
    }
}
