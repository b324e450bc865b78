/*
 * Bean info for the action that adds VM options to a chosen launcher. It extends the VM options
 * base with a required string-array property of options. It also supplies the launcher help text
 * and an action description that names the .vmoptions file.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class AddVmOptionsActionBeanInfo extends AbstractModifyVmOptionsActionBeanInfo {

    private static final String PROPERTY_VM_OPTIONS = "vmOptions";

    @NonLocalized
    private static final String VM_OPTIONS_ENTRY_TYPE = ActionBeanMessages.message("add.vm.options.action.vm.options.entry.type", "VM options");

    public AddVmOptionsActionBeanInfo() {
        // The description comes from a static method because instance methods cannot be called
        // while arguments to super are evaluated.
        super(ActionBeanMessages.message("add.vm.options.action.name", "Add VM options"), getBeanDescription(), ActionCategories.MISC, true, true, null, AddVmOptionsAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VM_OPTIONS, getBeanClass(), ActionBeanMessages.message("add.vm.options.action.vm.options.label", "VM options"),
                ActionBeanMessages.html("add.vm.options.action.vm.options.description", "The unquoted options that should be added. Note that system property definitions must be prefixed with -D just as on the command line, e.g. -Dkey=value.")
                        + BeanInfoUtil.getStringArrayHelp(VM_OPTIONS_ENTRY_TYPE)));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Runs the base launcher check before rejecting an empty VM options list.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_VM_OPTIONS, bean);
    }

    @Override
    protected String getLauncherDescription() {
        return ActionBeanMessages.html("add.vm.options.action.launcher.description", "The launcher that the VM options should be added for.");
    }

    @NonLocalized
    private static String getBeanDescription() {
        // format fills the {0} placeholder with .vmoptions, giving for example "...creating a
        // <tt>.vmoptions</tt> file...". The shared auto-uninstall note is appended after the
        // formatted HTML.
        return ActionBeanMessages.buildHtml("add.vm.options.action.description", "Adds VM options for a launcher by modifying or creating a <tt>{0,comment:VM options file suffix}</tt> file or by changing the Info.plist file.").format(".vmoptions") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }
}
