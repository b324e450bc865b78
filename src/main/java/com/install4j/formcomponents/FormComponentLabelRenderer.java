/*
 * Builds the text label of a form component row from the display name of its bean type, putting
 * the customized id in front when one is set.
 */
package com.install4j.formcomponents;

import com.install4j.config.application.BeanConfig2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.beancatalog.GroupRowRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

public class FormComponentLabelRenderer extends GroupRowRenderer {

    public FormComponentLabelRenderer(boolean largeIcons, IdVisibility idVisibility) {
        super(largeIcons, idVisibility);
    }

    @Override
    protected void renderLabel(StyledLabelBuilder builder, com.install4j.config.application.BeanConfig component) {
        // The id is trimmed, so an id made only of spaces counts as empty. For example, id "email"
        // with display name "Text field" gives "email [Text field]", while an empty id gives just
        // "Text field".
        String id = component.getCustomizedId().trim();
        if (!id.isEmpty()) {
            builder.add(id);
            builder.add(" [");
        }
        builder.add(component.getBeanInfo().getBeanDescriptor().getDisplayName());
        if (!id.isEmpty()) {
            builder.add("]");
        }
    }
}
