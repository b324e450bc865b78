/*
 * Supplies the coupling editor for a single radio button form component: the info text and
 * inverse-coupling tooltip shown by the inherited coupled-components customizer, plus an exclusion
 * rule that keeps radio buttons sharing this button's variable out of the components it can be
 * coupled with.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.beancatalog.BasePanel;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

public class SingleRadioButtonCustomizer extends CoupledComponentsCustomizer<SingleRadiobuttonComponent> {
    public SingleRadioButtonCustomizer(BasePanel view) {
        super(view);
    }


    @Override
    protected String getCouplingInfoText() {
        return BeanMessages.text("single.radio.button.customizer.coupling.info", "You can couple other form components with the selection state of this radio button. If the radio button is selected, those components will be enabled, otherwise they will be disabled. No checks are done for disabled components and they are ignored by console installers.");
    }

    @NonLocalized
    @Override
    protected String getInverseCouplingToolTipText() {
        return BeanMessages.message("single.radio.button.customizer.inverse.coupling.tooltip", "If selected, the coupling of other form components will be inverted with respect to the selection state of the radio button.");
    }

    @Override
    public boolean isComponentExcluded(FormComponent formComponent) {
        // Besides the inherited exclusions, this drops every SingleRadiobuttonComponent whose
        // variable name equals this one's, including the edited button itself. For example, two
        // radio buttons both bound to variable "mode" cannot couple each other. equals is called
        // on the other component's variable name, so that name must not be null.
        return super.isComponentExcluded(formComponent) || (formComponent instanceof SingleRadiobuttonComponent && ((SingleRadiobuttonComponent) formComponent).getVariableName().equals(getFormComponent().getVariableName()));
    }
}
