/*
 * Describes a single tab placed in a tabbed pane. It inherits every layout group property and adds
 * a title, icon, tooltip and activation script, each placed in a "Tab" category through
 * categoryTab. Implementing BeanValidator adds one check, on the title. The mnemonic name
 * constants feed the title's help text.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.AppUi;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;

public class TabGroupBeanInfo extends LayoutManagerGroupBeanInfo implements BeanValidator {
    public final static BeanIconHolder ICON = AppUi.loadBeanIconHolder("layout_single_tab.svg");

    /**
     * These two names are passed to FormComponentUtil.getMnemonicHelp to build the mnemonic hint
     * appended to the title's help text.
     */
    @NonLocalized
    private static final String MNEMONIC_PROPERTY_NAME = GroupBeanMessages.message("tab.group.mnemonic.property.name", "title");

    @NonLocalized
    private static final String MNEMONIC_COMPONENT_NAME = GroupBeanMessages.message("tab.group.mnemonic.component.name", "tab");

    /**
     * The title key is used both for its descriptor and for the check in validateBean.
     */
    private final static String PROPERTY_TITLE = "title";
    private final static String PROPERTY_ICON_FILE = "iconFile";
    private final static String PROPERTY_TOOLTIP_TEXT = "tooltipText";
    private final static String PROPERTY_ACTIVATION_SCRIPT = "activationScript";


    public TabGroupBeanInfo() {
        super(GroupBeanMessages.message("tab.group.name", "Single tab"),
                GroupBeanMessages.html("tab.group.description", "A single tab can be added to a tabbed pane group. It can contain any kind of form components"), TabGroup.class);

        addPropertyDescriptor(categoryTab(Install4JPropertyDescriptor.create(PROPERTY_TITLE, getBeanClass(),
                GroupBeanMessages.message("tab.group.title.label", "Tab title"),
                GroupBeanMessages.html("tab.group.title.description", "The title that is displayed on the tab.") + FormComponentUtil.getMnemonicHelp(MNEMONIC_PROPERTY_NAME, MNEMONIC_COMPONENT_NAME))));

        // Like the layout group image, the icon accepts files only, filtered to the image
        // suffixes.
        addPropertyDescriptor(categoryTab(FilePropertyDescriptor.create(PROPERTY_ICON_FILE, getBeanClass(),
                GroupBeanMessages.message("tab.group.icon.file.label", "Tab icon"),
                GroupBeanMessages.html("tab.group.icon.file.description", "An image file with an icon that is displayed on the tab. Can be empty.") + BeanInfoUtil.IMAGE_NOTICE,
                FileSelectionMode.FILES_ONLY, BeanInfoUtil.IMAGE_SUFFIXES, BeanInfoUtil.IMAGE_FILES_FILTER_NAME
        )));

        addPropertyDescriptor(categoryTab(Install4JPropertyDescriptor.create(PROPERTY_TOOLTIP_TEXT, getBeanClass(),
                        GroupBeanMessages.message("tab.group.tooltip.text.label", "Tooltip text"),
                        GroupBeanMessages.html("tab.group.tooltip.text.description", "An optional tooltip text that is displayed when the user hovers with the mouse over the tab."),
                        "html")));

        // The script returns nothing (void.class) and receives two parameters, layoutGroup and
        // formEnvironment.
        addPropertyDescriptor(categoryTab(ScriptPropertyDescriptor.create(PROPERTY_ACTIVATION_SCRIPT, getBeanClass(),
                        GroupBeanMessages.message("tab.group.activation.script.label", "Activation script"),
                        GroupBeanMessages.html("tab.group.activation.script.description", "A script that is executed when the tab is activated."),
                        void.class,
                        new ScriptParameter[]{new ScriptParameter("layoutGroup", LayoutGroup.class),
                        new ScriptParameter("formEnvironment", FormEnvironment.class)})
        ));

        setIcons(ICON);
    }

    /**
     * Sets the category and returns the same descriptor so the call can wrap a create(...)
     * expression inline in addPropertyDescriptor.
     */
    protected Install4JPropertyDescriptor categoryTab(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(GroupBeanMessages.message("tab.group.category.tab", "Tab"));
        return descriptor;
    }

    /**
     * Only the title is checked; checkNotEmpty is the inherited helper, and validateBean declares
     * BeanValidationException for the failure case.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_TITLE, bean);
    }
}
