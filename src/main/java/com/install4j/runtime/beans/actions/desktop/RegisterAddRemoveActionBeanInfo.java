/*
 * Declares the properties of the action that registers an Add/Remove item in the Windows software
 * registry, validates that the item name is set, and gives new beans a default name. The icon file
 * property is nested under the icon source property and is only visible while the icon source is
 * CUSTOM, which is wired through iconSourceParent. An enumeration mapper is registered for
 * IconSource with the ActionBeanMessages enum translator.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.beancatalog.StylePropertyPanel;
import com.install4j.config.application.ElevationType;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class RegisterAddRemoveActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {
    private static final String PROPERTY_ITEM_NAME = "itemName";
    private static final String PROPERTY_ICON = "icon";
    private static final String PROPERTY_ICON_SOURCE = "iconSource";

    /**
     * Nests the descriptor under the icon source property and shows it only when the current icon
     * source is identical (==) to value. Example: with value CUSTOM, the icon is visible when the
     * source is CUSTOM and hidden for any other constant.
     */
    private Install4JPropertyDescriptor iconSourceParent(IconSource value, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_ICON_SOURCE);
        descriptor.setVisibilityDiscriminator((bean, o) -> o == value);
        return descriptor;
    }

    public RegisterAddRemoveActionBeanInfo() {
        super(ActionBeanMessages.message("register.add.remove.action.name", "Register Add/Remove item"), getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, false, true, null, RegisterAddRemoveAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, false);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ITEM_NAME, getBeanClass(),
                ActionBeanMessages.message("register.add.remove.action.item.name.label", "Item name"),
                ActionBeanMessages.html("register.add.remove.action.item.name.description", "The name of the item that is displayed in the Windows software registry.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ICON_SOURCE, getBeanClass(),
                ActionBeanMessages.message("register.add.remove.action.icon.source.label", "Icon source"),
                ActionBeanMessages.html("register.add.remove.action.icon.source.description", "The source of the icon in Windows software registry. You can use the icon of the installer or specify a custom .ico file.")));
        // Created through iconSourceParent, so this property is hidden unless the icon source is
        // CUSTOM.
        addPropertyDescriptor(iconSourceParent(IconSource.CUSTOM, FilePropertyDescriptor.create(PROPERTY_ICON, getBeanClass(),
                ActionBeanMessages.message("register.add.remove.action.icon.label", "Icon file"),
                ActionBeanMessages.html("register.add.remove.action.icon.description", "An optional icon file (*.ico)."),
                FileSelectionMode.FILES_ONLY,
                BeanInfoUtil.ICO_SUFFIXES,
                BeanInfoUtil.ICO_FILES_FILTER_NAME
        )));
        BeanInfoUtil.addEnumerationMapper(IconSource.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }


    @NonLocalized
    private static String getBeanDescription() {
        String elevationTypeName = StylePropertyPanel.ACTION_ELEVATION_TYPE_NAME;
        // format fills {0} with the elevation-type property label and {1} with ElevationType.NONE.
        // The auto-uninstall text is then wrapped in its own paragraph.
        return ActionBeanMessages.buildHtml("register.add.remove.action.description", "Register an Add/Remove item in the Windows software registry. " +
                        "<p>If this action runs with elevated privileges, the uninstaller will be started with elevated privileges by Windows and no unelevated actions can be performed. " +
                        "In the event that you need to execute processes without elevation, set the \"{0,comment:property label}\" property to \"{1,comment:action elevation type}\". " +
                        "Note that the Add/Remove item will be registered for the current user only in that case.</p>"
                ).format(elevationTypeName, ElevationType.NONE)
                + "<p>" + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION + "</p>";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Icon source and icon file are not checked, so a CUSTOM source with no icon file passes
        // validation.
        checkNotEmpty(PROPERTY_ITEM_NAME, bean);
    }

    /**
     * Seeds each new bean with an item name built from the compiler variables for full name and
     * version, so the required item name starts non-empty. The cast assumes the bean is a
     * RegisterAddRemoveAction.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((RegisterAddRemoveAction) bean).setItemName("${compiler:sys.fullName} ${compiler:sys.version}");
    }

}
