/*
 * Declares the properties of the Windows URL link action (URL, link file path, icon and favicon
 * flag) and requires the URL and file to be set. The bean description borrows the start menu entry
 * action's display name, so its pointer to that alternative stays in step with it.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class CreateUrlLinkActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_URL = "url";
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_ICON = "icon";
    private static final String PROPERTY_USE_FAVICON = "useFavicon";

    public CreateUrlLinkActionBeanInfo() {
        super(ActionBeanMessages.message("create.url.link.action.name", "Create a Windows URL link"), getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, CreateUrlLinkAction.class);
        // Uses the one-argument elevation setter, unlike the file association and start menu bean
        // infos, which pass a second flag.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_URL, getBeanClass(),
                ActionBeanMessages.message("create.url.link.action.url.label", "URL"),
                ActionBeanMessages.html("create.url.link.action.url.description", "The URL that should be linked to. If no protocol is given, <tt>http://</tt> is assumed.")
        ));
        // Per its description, the path excludes the .url extension; the selection mode is
        // FILES_ONLY.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                ActionBeanMessages.message("create.url.link.action.file.label", "Target file"),
                ActionBeanMessages.html("create.url.link.action.file.description", "The path of the URL link, including the name of the link, but without the <tt>.url</tt> extension. To create a link on the desktop, prefix with <tt>${installer:sys.desktopDir}</tt>"),
                FileSelectionMode.FILES_ONLY));
        // This icon uses a plain Install4JPropertyDescriptor rather than a file descriptor with
        // ICO suffixes, and setEmptyMessage attaches the default message to an empty value.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_ICON,
                getBeanClass(),
                ActionBeanMessages.message("create.url.link.action.icon.label", "Icon file"),
                ActionBeanMessages.html("create.url.link.action.icon.description", "An optional icon file (*.ico) for the URL link. If empty, the default icon will be used.")
        ).setEmptyMessage(BeanInfoUtil.EMPTY_MESSAGE_DEFAULT));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_FAVICON, getBeanClass(),
                ActionBeanMessages.message("create.url.link.action.use.favicon.label", "Use favicon"),
                ActionBeanMessages.html("create.url.link.action.use.favicon.description", "If the favicon file of the URL domain should be used. This only works if the icon has been cached by Internet Explorer.")));
    }

    @NonLocalized
    private static String getBeanDescription() {
        String startMenuEntryName = CreateStartMenuEntryActionBeanInfo.NAME;
        // format fills placeholder {0} with the start menu action's name, which with the default
        // text reads "Create start menu entry". The auto-uninstall text is appended after that.
        return ActionBeanMessages.buildHtml("create.url.link.action.description", "Create a URL link on Windows. This is a special text file with a .url link that is supported by the Windows desktop, start menu, and explorer. To create links in the start menu, the \"{0,comment:action name}\" action can be used as well.")
                .format(startMenuEntryName) + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Icon and favicon stay optional; only the URL and target file must be non-empty.
        checkNotEmpty(PROPERTY_URL, bean);
        checkNotEmpty(PROPERTY_FILE, bean);
    }

}
