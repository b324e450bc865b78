package com.welneria.internal.gui;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A description that belongs to one or more components: it is enabled while the first of them is enabled
 * (and, for a check box, selected),.
 */
public class AssociatedDescription extends DescriptionLabel {
    public AssociatedDescription(@NotNull String description, JComponent... components) {
        super(description);
        if (components.length > 0 && components[0] != null) {
            BorderUtil.bindEnabled(this, components[0]);
        }
    }
}
