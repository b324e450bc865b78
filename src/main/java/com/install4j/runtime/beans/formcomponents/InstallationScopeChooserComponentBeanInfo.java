/*
 * Describes the installation scope chooser, a pair of radio buttons for choosing between a
 * per-user and an all-users installation. The constructor adds a single selection script property
 * under the user input category. That script returns nothing and receives the form environment and
 * a boolean named installForAllUsers. The bean description is assembled from names exported by the
 * set installation directory action bean-info, so its cross-references follow their localized
 * names.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.control.InstallationScope;
import com.install4j.runtime.beans.actions.control.SetInstallationDirectoryActionBeanInfo;

public class InstallationScopeChooserComponentBeanInfo extends SystemFormComponentBeanInfo {
    /**
     * Public so other descriptions can quote this component's display name, as the installation
     * directory chooser bean-info does.
     */
    @NonLocalized
    public static final String NAME = FormComponentBeanMessages.message("installation.scope.chooser.component.name", "Installation scope chooser");
    private static final String PROPERTY_SELECTION_SCRIPT = "selectionScript";
    /**
     * Label and description are package-visible so related bean-infos in this package can reuse
     * them.
     */
    static final String SELECTION_SCRIPT_LABEL = FormComponentBeanMessages.message("installation.scope.chooser.component.selection.script.label", "Selection script");
    @NonLocalized
    static final String SELECTION_SCRIPT_DESCRIPTION = FormComponentBeanMessages.html("installation.scope.chooser.component.selection.script.description", "Invoked when the user changes the selection or when the screen is activated and this form component is visible.");

    public InstallationScopeChooserComponentBeanInfo() {
        super(NAME, getBeanDescription(), FormComponentCategories.SPECIAL_SELECTORS, null, InstallationScopeChooserComponent.class);
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_SCRIPT, getBeanClass(), SELECTION_SCRIPT_LABEL, SELECTION_SCRIPT_DESCRIPTION, void.class, new ScriptParameter[]{
                new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("installForAllUsers", boolean.class)
        })));
    }

    /**
     * Fills four slots. {0} appears twice and receives the variable name sys.installForAllUsers.
     * {1} receives the set installation directory action's name, {2} its installation scope
     * property's display name, and {3} the localized label of the ACCORDING_TO_VARIABLE scope
     * value.
     */
    @NonLocalized
    private static String getBeanDescription() {
        String setInstallationDirectoryName = SetInstallationDirectoryActionBeanInfo.NAME;
        String scopeDisplayName = SetInstallationDirectoryActionBeanInfo.INSTALLATION_SCOPE_DISPLAY_NAME;

        return FormComponentBeanMessages.buildHtml("installation.scope.chooser.component.description", "A pair of radio buttons offering the user a choice whether to install to a user-specific location or whether to install for all users. The initial selection depends on the \"{0,comment:installer variable name}\" variable. Because user-specific installations do not require elevated privileges, that variable is set to <tt>false</tt> by default unless the installation directory is set to a non-writable directory due to an update installation or with the <tt>-dir</tt> parameter on the command line.<p>When user clicks Next, the \"{0}\" variable is updated according to the user selection. It can be used by the \"{1,comment:action name}\" action with its \"{2,comment:property label}\" property set to \"{3,comment:installation scope label}\" to adjust the installation directory</p>")
                .format("sys.installForAllUsers", setInstallationDirectoryName, scopeDisplayName, ActionBeanMessages.autoTranslateEnumMessageRef(InstallationScope.class, InstallationScope.ACCORDING_TO_VARIABLE));
    }
}
