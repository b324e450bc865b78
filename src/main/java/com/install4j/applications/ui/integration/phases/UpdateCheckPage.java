/*
 * Asks whether the invocation should depend on the update schedule registry and exposes the answer
 * through isConditionMet. The radio group starts at NO, so the condition is off unless the user
 * picks YES.
 */
package com.install4j.applications.ui.integration.phases;

import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.HtmlLabel;
import com.install4j.build.Messages2;
import com.install4j.applications.ui.integration.IntegrationWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UpdateCheckPage extends WizardPage {
    private static final String PAGE_ID = UpdateCheckPage.class.getName();
    private EnumRadioGroup<UpdateCheckCondition> conditionSelector;

    public UpdateCheckPage(IntegrationWizard dialog) {
        super(dialog, PAGE_ID);
        onRefresh();
    }

    public boolean isConditionMet() {
        // True only when YES is selected.
        return conditionSelector.isSelected(UpdateCheckCondition.YES);
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcherIntegration.updateCheck.title", "Consult the update schedule registry");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        conditionSelector = new EnumRadioGroup<>(UpdateCheckCondition.values());
        conditionSelector.setSelected(UpdateCheckCondition.NO);
    }

    @Override
    protected JPanel createContentPanel() {
        // The "wrap" constraint with one column puts the explanation and each radio button added
        // by addTo on its own row.
        JPanel center = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
        center.add(new HtmlLabel(
                        Messages2.html("launcherIntegration.updateCheck.content",
                                "If your custom installer application contains auto-update functionality, you can choose to invoke the application <b>only if the update schedule registry requires such an invocation</b>." +
                                        "<br/><br/>The update schedule registry is configured with the \"Update schedule selector\" form component or via the API. By default, the frequency of update checks is set to \"Never\"." +
                                        "<br/><br/>")), "growx");

        conditionSelector.addTo(center);

        return center;
    }

    /**
     * Each label is returned by toString, which gives the radio group its button text.
     */
    private enum UpdateCheckCondition {
        NO(Messages2.message("launcherIntegration.updateCheckCondition.no", "No, don't make the invocation dependent on the update schedule registry")),
        YES(Messages2.message("launcherIntegration.updateCheckCondition.yes", "Yes, check if the update schedule requires an invocation"));

        private final String label;

        UpdateCheckCondition(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
