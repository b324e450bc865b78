package com.welneria.internal.gui;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A panel laid out with MigLayout; subclasses usually set their own layout constraints.
 */
public class MigPanel extends JPanel {
    public MigPanel() {
        super(new MigLayout());
    }

    public MigPanel(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
    }
}
