/*
 * Check box variant of the coupled components customizer; it supplies only texts, namely the
 * explanation shown above the tree and the tooltip of the inverse-coupling check box. Everything
 * else comes from the generic customizer bound to CheckboxComponent.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.beancatalog.BasePanel;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

public class CheckboxCustomizer extends CoupledComponentsCustomizer<CheckboxComponent> {

    public CheckboxCustomizer(BasePanel view) {
        super(view);
    }

    @Override
    protected String getCouplingInfoText() {
        return BeanMessages.text("checkbox.customizer.coupling.info", "You can couple other form components with the selection state of this check box. If the check box is " +
                "selected, those components will be enabled, otherwise they will be disabled. No checks are done for disabled components and they are " +
                "ignored by console installers.");
    }

    @Override
    @NonLocalized
    protected String getInverseCouplingToolTipText() {
        return BeanMessages.message("checkbox.customizer.inverse.coupling.tooltip", "If selected, the coupling of other form components will be inverted with respect to the selection state of the check box.");
    }
}
