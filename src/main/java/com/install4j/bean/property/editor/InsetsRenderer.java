/*
 * Renders an Insets property value by adding a [Default] hint only for top 3, left 0, bottom 3,
 * right 0; any other insets add nothing to the label.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.Theme;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Insets;

public class InsetsRenderer  extends StyledPropertyRenderer {
    public InsetsRenderer() {
        super(null);
    }

    @Override
    protected void renderStyledValue(Object value, StyledLabelBuilder builder) {
        Insets insets = (Insets) value;
        // Mark the default insets
        if (insets.top == 3 && insets.left == 0 && insets.bottom == 3 && insets.right == 0) {
            builder.add("[Default]", Theme.getHintStyle());
        }
    }
}
