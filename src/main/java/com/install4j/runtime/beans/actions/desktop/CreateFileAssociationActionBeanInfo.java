/*
 * Declares, for the action bean catalog, the configurable properties of the
 * create-file-association action and checks a configured bean before use. The constructor
 * registers general, Windows and Linux/Unix descriptors and links the action to the file
 * associations screen. When notice panels are enabled, it also attaches a dismissible macOS notice
 * whose hidden state lives in the shared ConfigDefaults singleton. The same macOS text appears in
 * both that panel and the bean description. validateBean depends on the property-name constants
 * matching the names the descriptors were registered under.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.beancatalog.HideableOption;
import com.install4j.config.ConfigDefaults;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.install4j.runtime.beans.screens.FileAssociationsScreen;

import java.util.Objects;

@BeanInfo
public class CreateFileAssociationActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    public static final String NAME = ActionBeanMessages.message("create.file.association.action.name", "Create a file association");
    /**
     * Used twice: as the last paragraph of the bean description and as the text of the notice
     * panel, so an edit here shows up in both places.
     */
    @NonLocalized
    private static final String MACOS_NOTICE = ActionBeanMessages.message("create.file.association.action.macos.notice", "For macOS, file associations have to be defined on the \"Executable info->macOS options\" step of the launcher wizard.");

    /**
     * These strings are passed with getBeanClass() to each descriptor and reused by validateBean
     * to look the descriptors up again, so a rename has to be made in both places.
     */
    private static final String PROPERTY_EXTENSION = "extension";
    private static final String PROPERTY_DESCRIPTION = "description";
    /**
     * Public, unlike its siblings, so code outside this class can refer to the launcher property
     * by the same name.
     */
    public static final String PROPERTY_LAUNCHER_ID = "launcherId";
    private static final String PROPERTY_SELECTED = "selected";
    private static final String PROPERTY_WINDOWS = "windows";
    private static final String PROPERTY_WINDOWS_ICON_FILE = "windowsIconFile";
    private static final String PROPERTY_WIN_ADDITIONAL_PARAMETERS = "winAdditionalParameters";
    private static final String PROPERTY_UNIX = "unix";
    private static final String PROPERTY_UNIX_MIME_TYPE = "unixMimeType";

    public CreateFileAssociationActionBeanInfo() {
        // getBeanDescription is static because its result is needed as a super constructor
        // argument before the instance exists.
        super(NAME, getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, CreateFileAssociationAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        // The first three general properties (extension, description and launcher) are the ones
        // validateBean requires to be non-empty. The extension may hold several comma-separated
        // values, which this class neither splits nor checks.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_EXTENSION, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.extension.label", "File extension"),
                ActionBeanMessages.html("create.file.association.action.extension.description",
                        "The file extension for which the file association should be created. Must not include the leading dot. Multiple extensions can be separated with a comma.")
        )));
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_DESCRIPTION, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.description.label", "Description"),
                ActionBeanMessages.html("create.file.association.action.description.description",
                        "A description that is presented to the user as the text next to the corresponding checkbox in the \"File associations\" screen.")
        )));
        // Unlike the other descriptors in this class, this one is created with a fifth string
        // argument, "nonServiceLauncher". This is the same create overload the start menu bean
        // info uses with "multiline".
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(),
                        ActionBeanMessages.message("create.file.association.action.launcher.id.label", "Launcher"),
                        ActionBeanMessages.html("create.file.association.action.launcher.id.description",
                                "The launcher that will be invoked when the file association is invoked by the user."),
                        "nonServiceLauncher")
                )
        );
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_SELECTED, getBeanClass(),
                        ActionBeanMessages.message("create.file.association.action.selected.label", "Selected"),
                        ActionBeanMessages.html("create.file.association.action.selected.description",
                                "If the file association is selected in the \"File associations\" screen.")
                )
        ));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_WINDOWS, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.windows.label", "Execute on Windows"),
                ActionBeanMessages.html("create.file.association.action.windows.description",
                        "If the file association should be performed on Windows.")
        )));
        // setEmptyMessage attaches BeanInfoUtil.EMPTY_MESSAGE_DEFAULT to this optional property.
        // The icon is not checked in validateBean, so an empty value is allowed.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_WINDOWS_ICON_FILE, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.windows.icon.file.label", "Icon file for Windows"),
                ActionBeanMessages.html("create.file.association.action.windows.icon.file.description",
                        "An optional icon file (*.ico) for the file association on Windows. If empty, a default icon will be used.")
        ).setEmptyMessage(BeanInfoUtil.EMPTY_MESSAGE_DEFAULT)));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_WIN_ADDITIONAL_PARAMETERS, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.win.additional.parameters.label", "Additional parameters"),
                ActionBeanMessages.html("create.file.association.action.win.additional.parameters.description",
                        "Optional additional parameters that will be passed to the executable in front of the file to be opened.")
        )));
        // This flag gates validation: only when it is true does validateBean also require the MIME
        // type below.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.unix.label", "Execute on Linux/Unix"),
                ActionBeanMessages.html("create.file.association.action.unix.description",
                        "If the file association should be performed on Linux/Unix. A MIME type must be specified in that case.")
        )));
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_UNIX_MIME_TYPE, getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.unix.mime.type.label", "MIME type"),
                ActionBeanMessages.html("create.file.association.action.unix.mime.type.description",
                        "The MIME type to be used for the Unix file association.")
        )));
        // Registered by a literal name rather than a constant; it is optional and not validated.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create("unixIconFile", getBeanClass(),
                ActionBeanMessages.message("create.file.association.action.unix.icon.file.label", "Icon file for Linux/Unix"),
                ActionBeanMessages.html("create.file.association.action.unix.icon.file.description",
                        "An optional icon file (*.png) for the file association on Linux/Unix. If empty, a default icon will be used. A 64x64 icon is recommended.")
        ).setEmptyMessage(BeanInfoUtil.EMPTY_MESSAGE_DEFAULT)));
        setAssociatedScreen(FileAssociationsScreen.class.getName());
        // hideable notice that macOS file associations are configured in the launcher wizard
        if (ConfigDefaults.getInstance().isShowNoticePanels()) {
            setNoticePanel(new HideableOption(MACOS_NOTICE) {
                @Override
                protected boolean isHidden() {
                    // Hidden exactly when the file-associations notice flag is off. The setting is
                    // read from ConfigDefaults on each call rather than cached.
                    return !ConfigDefaults.getInstance().isShowFileAssociationsNotice();
                }

                @Override
                protected void saveHidden() {
                    // After a dismissal the flag is written as false, which makes isHidden return
                    // true from then on for anything that reads that ConfigDefaults setting.
                    ConfigDefaults.getInstance().setShowFileAssociationsNotice(false);
                }
            });
        }
    }

    @NonLocalized
    private static String getBeanDescription() {
        // The HTML is assembled as the main description, then a paragraph holding the invocation
        // notice followed by the auto-uninstall text, then a separate paragraph with the macOS
        // notice.
        return ActionBeanMessages.html("create.file.association.action.description",
                "Create an association between a file extension and a launcher, so that the launcher is invoked when the user double-clicks a file with the selected extension.") +
                " <p>" +
                ActionBeanMessages.html("create.file.association.action.invocation.notice",
                        "If the application has not yet been started, the arguments to the main method will contain the file name. " +
                                "Subsequent invocations can be intercepted with the <tt>com.install4j.api.launcher.StartupNotification</tt> class.") +
                BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION +
                "</p>" +
                "<p>" + MACOS_NOTICE + "</p>";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Checked in the order extension, description, launcher id, each using the same constant
        // its descriptor was registered with.
        checkNotEmpty(PROPERTY_EXTENSION, bean);
        checkNotEmpty(PROPERTY_DESCRIPTION, bean);
        checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);
        // Objects.equals against Boolean.TRUE treats a null or FALSE value alike, so only an
        // explicit true adds the MIME check. Example: unix true with an empty MIME type fails,
        // while unix null with an empty MIME type passes.
        if (Objects.equals(getPropertyValue(findPropertyDescriptor(PROPERTY_UNIX), bean), Boolean.TRUE)) {
            checkNotEmpty(PROPERTY_UNIX_MIME_TYPE, bean);
        }
    }
}
