/*
 * Bean info for the action that loads variables from a response file. It registers an optional
 * file, a list of variables to skip, an overwrite strategy enum, and a flag that registers the
 * loaded variables for later response files. The overwrite strategy help quotes the translated
 * labels of two enum constants, so it uses the same names the enum mapper shows.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class LoadResponseFileActionBeanInfo extends SystemActionBeanInfo {

    private static final String PROPERTY_FILE = "file";

    private static final String PROPERTY_EXCLUDED_VARIABLES = "excludedVariables";

    private static final String PROPERTY_OVERWRITE_STRATEGY = "overwriteStrategy";

    private static final String PROPERTY_REGISTER_FOR_RESPONSE_FILE = "registerForResponseFile";

    @NonLocalized
    private static final String ENTRIES_ENTRY_TYPE = ActionBeanMessages.message("load.response.file.action.entries.entry.type", "entries");

    public LoadResponseFileActionBeanInfo() {
        // Multiple instances allowed, installed files not required, no sort key, as in the
        // response file writer base.
        super(ActionBeanMessages.message("load.response.file.action.name", "Load a response file"),
                ActionBeanMessages.html("load.response.file.action.description", "Load a response file that has previously been saved with the \"Create a response file\" action."),
                ActionCategories.VARIABLES, true, false, null, LoadResponseFileAction.class);

        // An empty file is allowed. The editor then shows the shared default empty message, and
        // the help explains that the response.varfile in the installation directory is loaded
        // instead.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(),
                        ActionBeanMessages.message("load.response.file.action.file.label", "File"),
                        ActionBeanMessages.html("load.response.file.action.file.description", "The response file that should be loaded. If empty, the action will try to load the automatically created response file named <tt>response.varfile</tt> that has been saved by a previous installer in the installation directory."),
                        FileSelectionMode.FILES_ONLY)
                        .setEmptyMessage(BeanInfoUtil.EMPTY_MESSAGE_DEFAULT));

        // A plain list with no parent or mode, unlike the writer's lists, which depend on a
        // selection mode; the same variableName argument is passed.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_EXCLUDED_VARIABLES, getBeanClass(),
                ActionBeanMessages.message("load.response.file.action.excluded.variables.label", "Excluded variables"),
                ActionBeanMessages.html("load.response.file.action.excluded.variables.description", "The variables in the response file that should be ignored. If empty, all variables will be loaded.") + BeanInfoUtil.getStringArrayHelp(ENTRIES_ENTRY_TYPE), "variableName"));

        // The help text is built during construction by getOverwriteStrategyDescription so it can
        // include enum labels.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_OVERWRITE_STRATEGY, getBeanClass(),
                        ActionBeanMessages.message("load.response.file.action.overwrite.strategy.label", "Overwrite strategy"),
                        getOverwriteStrategyDescription()));

        // Per its help text, the flag skips excluded variables and variables whose names start
        // with "sys.".
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGISTER_FOR_RESPONSE_FILE, getBeanClass(),
                        ActionBeanMessages.message("load.response.file.action.register.for.response.file.label", "Register variables for response file"),
                        ActionBeanMessages.html("load.response.file.action.register.for.response.file.description", "If selected, all variables in the response file will be registered as response file variables, except for variables that are excluded or system variables (starting with \"sys.\"). Response file created by subsequent \"Create a response file\" actions and the automatically created response file by the installer will contain these variables. <p>Note that form screens register bound variables for response files only when they are displayed, so if this option is deselected, the response file created by an update installation may not contain all variables from the original installation.</p>")));

        // Registers the OverwriteStrategy labels that the overwrite strategy description also
        // quotes.
        BeanInfoUtil.addEnumerationMapper(OverwriteStrategy.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    private static String getOverwriteStrategyDescription() {
        // Uses the same autoTranslateEnumMessageRef as the enum mapper, so the quoted names match
        // the choices in the editor.
        @NonLocalized String on = ActionBeanMessages.autoTranslateEnumMessageRef(OverwriteStrategy.class, OverwriteStrategy.ON);
        @NonLocalized String notCommandLine = ActionBeanMessages.autoTranslateEnumMessageRef(OverwriteStrategy.class, OverwriteStrategy.NOT_COMMAND_LINE);
        // format fills {0} with the ON label and {1} with the NOT_COMMAND_LINE label, so the text
        // names both choices by their displayed labels.
        return ActionBeanMessages.buildHtml("load.response.file.action.overwrite.strategy.description", "If \"{0,comment:overwrite strategy label}\" is selected, already defined installer variables will be overwritten by variable definitions in the response file. With \"{1,comment:overwrite strategy label}\", you can give priority to command line variable definitions of the form <tt>-Vname=value</tt>, but still overwrite previous variable definitions for other variables.").format(on, notCommandLine);
    }
}
