/*
 * Bean info for the action that checks for running launchers and extra executables. It registers
 * six properties covering what to check, how to close processes, an optional ignore button, a
 * close time-out and a dialog message. It maps CloseStrategy constants to translated labels and
 * makes quitting the default failure handling. As a SequenceValidator it reports index 0 of the
 * given list and treats no other bean as a barrier.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.List;

@BeanInfo
public class CheckRunningProcessesActionBeanInfo extends SystemActionBeanInfo implements SequenceValidator {
    private static final String PROPERTY_INCLUDE_LAUNCHERS = "includeLaunchers";

    private static final String PROPERTY_ADDITIONAL_EXECUTABLES = "additionalExecutables";

    private static final String PROPERTY_CLOSE_STRATEGY = "closeStrategy";

    private static final String PROPERTY_ALLOW_IGNORE = "allowIgnore";

    private static final String PROPERTY_TIME_OUT = "timeOut";

    private static final String PROPERTY_MESSAGE = "message";

    @NonLocalized
    private static final String ADDITIONAL_EXECUTABLES_ENTRY_TYPE = ActionBeanMessages.message("check.running.processes.action.additional.executables.entry.type", "additional executables");

    public CheckRunningProcessesActionBeanInfo() {
        // Multiple instances allowed, installed files not required, no sort key.
        super(ActionBeanMessages.message("check.running.processes.action.name", "Check for running processes"),
                ActionBeanMessages.html("check.running.processes.action.description", "Check for installed launchers and additional running processes on Windows and macOS."), ActionCategories.MISC, true, false, null, CheckRunningProcessesAction.class);
        // Defaults to no elevation, unlike the response file and VM options bases, which default
        // to ELEVATE.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INCLUDE_LAUNCHERS, getBeanClass(),
                ActionBeanMessages.message("check.running.processes.action.include.launchers.label", "Include launchers"),
                ActionBeanMessages.html("check.running.processes.action.include.launchers.description", "If selected, the operation will check for running launchers in the current installation directory.")));

        // The help text has three parts: the base sentence, the shared multi-file editing help,
        // and the notice on relative paths.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ADDITIONAL_EXECUTABLES, getBeanClass(),
                ActionBeanMessages.message("check.running.processes.action.additional.executables.label", "Additional executables"),
                ActionBeanMessages.html("check.running.processes.action.additional.executables.description", "The additional executables that should be checked.") + BeanInfoUtil.getMultipleFilesEditHelp(ADDITIONAL_EXECUTABLES_ENTRY_TYPE) + getRelativeFilesNotice(),
                FileSelectionMode.FILES_ONLY));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CLOSE_STRATEGY, getBeanClass(),
                ActionBeanMessages.message("check.running.processes.action.close.strategy.label", "Close strategy"),
                ActionBeanMessages.html("check.running.processes.action.close.strategy.description", "The strategy used when processes are running.")));

        // With the ignore button the user can continue, and the action then counts as successful.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ALLOW_IGNORE, getBeanClass(),
                ActionBeanMessages.message("check.running.processes.action.allow.ignore.label", "Ignore button"),
                ActionBeanMessages.html("check.running.processes.action.allow.ignore.description", "Add an \"Ignore\" button to the dialog. The action will return successfully if the user clicks this button.")));

        // The time-out is in milliseconds and, per its help text, applies to the soft close
        // strategy.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TIME_OUT, getBeanClass(),
                ActionBeanMessages.message("check.running.processes.action.time.out.label", "Time out for close in ms"),
                ActionBeanMessages.html("check.running.processes.action.time.out.description", "The time out for the soft close strategy in milliseconds.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MESSAGE, getBeanClass(),
                ActionBeanMessages.message("check.running.processes.action.message.label", "Message"),
                ActionBeanMessages.html("check.running.processes.action.message.description", "The message to be displayed at the top of the dialog.")));

        // Registers translated labels for CloseStrategy so the close strategy property offers
        // readable choices.
        BeanInfoUtil.addEnumerationMapper(CloseStrategy.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        // Set after all properties are registered, so a failed check quits unless the user changes
        // the strategy.
        setDefaultFailureStrategy(FailureStrategy.QUIT);
    }

    @NonLocalized
    private static String getRelativeFilesNotice() {
        // format puts the path expression ${installer:sys.installationDir}/ into {0}. Its trailing
        // slash lets a user append a relative name, as in
        // ${installer:sys.installationDir}/tool.exe.
        return ActionBeanMessages.buildHtml("check.running.processes.action.additional.executables.relative.files.notice", " From relative files, only the file name is used for comparison. This enables checking for executables with an unknown location. To reference executables relative to your installation directory, please prefix them with {0,comment:path expression for the installation directory}. This is an optional property.").format("${installer:sys.installationDir}/");
    }

    /**
     * Returns 0 for every bean and list, so the insert index is always the first position of the
     * given list.
     */
    @Override
    public int getInsertIndex(Bean bean, List list) {
        return 0;
    }

    /**
     * Returns false for every pair, so no other bean is treated as a barrier for this one.
     */
    @Override
    public boolean isBarrier(Bean bean, Bean otherBean) {
        return false;
    }
}
