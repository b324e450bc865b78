/*
 * Centers an HTML message in a single MigLayout cell that grows in both directions.
 */
package com.install4j.defaultbeans.gui;

import com.welneria.internal.annotations.Html;
import com.welneria.internal.gui.MessageLabel;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel {
    public MessagePanel(@Html String message) {
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        add(new MessageLabel(message), "align 50% 50%, flowy, split");
    }
}
