/*
 * Describes the streamlined installation chooser, a pair of radio buttons that sets the installer
 * variable sys.streamlinedInstallation. The strategy property controls which of two reparented
 * "initially selected choice" properties is visible. A selection script and enumeration mappers
 * for the three enums complete the set, and the visibility script is hidden. Both long
 * descriptions are assembled by static helpers that substitute names taken from other bean infos
 * and enum labels into localized HTML templates.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.actions.control.SetInstallationDirectoryActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreenBeanInfo;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreenBeanInfo;

public class StreamlinedInstallationChooserComponentBeanInfo extends SystemFormComponentBeanInfo {

    /**
     * Public so other classes can refer to the component by its localized name.
     */
    @NonLocalized
    public static final String NAME = FormComponentBeanMessages.message("streamlined.installation.chooser.component.name", "Streamlined installation chooser");
    public static final String PROPERTY_STREAMLINED_INSTALLATION_STRATEGY = "streamlinedInstallationStrategy";
    private static final String PROPERTY_SELECTION_SCRIPT = "selectionScript";
    private static final String PROPERTY_UPDATE_ALERT_SELECTION = "updateAlertSelection";
    public static final String PROPERTY_CUSTOMIZATION_SELECTION = "customizationSelection";
    /**
     * Used both as the strategy property's display name and inside the bean description. Static
     * initialization guarantees it is set before getBeanDescription reads it.
     */
    @NonLocalized
    public static final String STRATEGY_PROPERTY_DISPLAY_NAME = FormComponentBeanMessages.message("streamlined.installation.chooser.component.streamlined.installation.strategy.label", "Streamlined installation strategy");

    public StreamlinedInstallationChooserComponentBeanInfo() {
        // getBeanDescription has to be static because it is evaluated in the super call's argument
        // list, where instance methods cannot be called yet.
        super(NAME, getBeanDescription(), FormComponentCategories.SPECIAL_SELECTORS, null, StreamlinedInstallationChooserComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_STREAMLINED_INSTALLATION_STRATEGY, getBeanClass(),
                STRATEGY_PROPERTY_DISPLAY_NAME, getStrategyDescription()));
        // Nested under the strategy property and visible only when the strategy value is
        // UPDATE_ONLY. The enum is compared by identity.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_STREAMLINED_INSTALLATION_STRATEGY, Install4JPropertyDescriptor.create(PROPERTY_UPDATE_ALERT_SELECTION, getBeanClass(),
                        FormComponentBeanMessages.message("streamlined.installation.chooser.component.update.alert.selection.label", "Initially selected choice"),
                        FormComponentBeanMessages.html("streamlined.installation.chooser.component.update.alert.selection.description", "Determines the initially selected radio button if an update installation is found.")))
                .setVisibilityDiscriminator((bean, o) -> o == StreamlinedInstallationStrategy.UPDATE_ONLY));
        // Visible only when the strategy is ALWAYS. The two "initially selected choice" properties
        // therefore never appear together, and with any other strategy neither appears.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_STREAMLINED_INSTALLATION_STRATEGY, Install4JPropertyDescriptor.create(PROPERTY_CUSTOMIZATION_SELECTION, getBeanClass(),
                        FormComponentBeanMessages.message("streamlined.installation.chooser.component.customization.selection.label", "Initially selected choice"),
                        FormComponentBeanMessages.html("streamlined.installation.chooser.component.customization.selection.description", "Determines the initially selected radio button for the streamlining question.")))
                .setVisibilityDiscriminator((bean, o) -> o == StreamlinedInstallationStrategy.ALWAYS));
        // Reuses the installation scope chooser's selection script label and description. The
        // script returns void and receives the form environment and a boolean
        // streamlinedInstallation.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_SCRIPT, getBeanClass(), InstallationScopeChooserComponentBeanInfo.SELECTION_SCRIPT_LABEL, InstallationScopeChooserComponentBeanInfo.SELECTION_SCRIPT_DESCRIPTION, void.class,
                new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("streamlinedInstallation", boolean.class)})));

        // One mapper per enum used by the strategy and the two selection properties, each
        // resolving display names through the same message function.
        BeanInfoUtil.addEnumerationMapper(StreamlinedInstallationStrategy.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(UpdateAlertSelection.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(CustomizationSelection.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);

        // Passes true to setHideVisibilityScript for this component.
        setHideVisibilityScript(true);
    }

    @NonLocalized
    private static String getBeanDescription() {
        String streamlinedInstallationStrategyLabel = STRATEGY_PROPERTY_DISPLAY_NAME;
        return FormComponentBeanMessages.buildHtml("streamlined.installation.chooser.component.description",
                "A pair of radio buttons offering the user a choice whether to perform a streamlined installation with default settings or to customize the installation. " +
                        "If the installation should be streamlined, the installer variable <tt>{0,comment:installer variable name}</tt> is set to <tt>true</tt>. " +
                        "Several standard screens use that installer variable in their default condition expression." +
                        "<p>The \"{1,comment:property label}\" property offers an alternative mode where the streamlining is only offered for update installations.</p>"
        ).format("sys.streamlinedInstallation", streamlinedInstallationStrategyLabel);
    }

    @NonLocalized
    private static String getStrategyDescription() {
        String installationDirectoryScreenName = InstallationDirectoryScreenBeanInfo.NAME;
        String programGroupScreenName = StandardProgramGroupScreenBeanInfo.NAME;
        String setInstallationDirectoryActionName = SetInstallationDirectoryActionBeanInfo.NAME;
        String updateOnlyLabel = FormComponentBeanMessages.autoTranslateEnumMessageRef(StreamlinedInstallationStrategy.class, StreamlinedInstallationStrategy.UPDATE_ONLY);
        return FormComponentBeanMessages.buildHtml("streamlined.installation.chooser.component.streamlined.installation.strategy.description",
                "Determines when a streamlined installation strategy is offered that skips non-essential screens." +
                        "<p>If a streamlined installation is selected by the user, the installer variable <tt>{0,comment:installer variable name}</tt> will be set to <tt>Boolean.TRUE</tt>. " +
                        "The default condition expressions on the \"{1,comment:screen name}\" screen and the \"{2,comment:screen name}\" screen are set so that the screens are skipped in that case.</p>" +
                        "<p>If set to \"{3,comment:streamlined installation strategy label}\", a streamlined installation will only be offered for if <tt>context.isUpdateInstallation()</tt> returns <tt>true</tt>. " +
                        "In that case, the user will be presented with the choice to update the existing installation or select a new installation directory. " +
                        "Note that this only works reliably if a \"{4,comment:action name}\" with update installation checking enabled was already executed at this point.</p>"
        ).format("sys.streamlinedInstallation", installationDirectoryScreenName, programGroupScreenName, updateOnlyLabel, setInstallationDirectoryActionName);
    }
}
