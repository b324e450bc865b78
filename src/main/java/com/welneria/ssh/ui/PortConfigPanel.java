/*
 * A Swing row with a label and a port spinner; subclasses supply the label text and the default
 * port, which the constructor reads while building the row, and callers read and write the port as
 * an int.
 */
package com.welneria.ssh.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * A labelled port field that starts with the default port of the subclass.
 */
public abstract class PortConfigPanel extends JPanel {
    private final JSpinner portSpinner;

    protected PortConfigPanel() {
        super(new MigLayout("insets 0"));
        // getDefaultPort runs inside this constructor, before the subclass's own fields are
        // initialized, so an override must not depend on instance fields; the model keeps values
        // within 1..65535, step 1.
        portSpinner = new JSpinner(new SpinnerNumberModel(getDefaultPort(), 1, 65535, 1));
        portSpinner.setEditor(new JSpinner.NumberEditor(portSpinner, "#"));
        portSpinner.setName("port");
        add(new JLabel(getPortLabel()));
        add(portSpinner);
    }

    @NotNull
    protected abstract String getPortLabel();

    protected abstract int getDefaultPort();

    public int getPort() {
        return ((Number)portSpinner.getValue()).intValue();
    }

    /**
     * A port outside 1..65535 sets the default port.
     */
    public void setPort(int port) {
        portSpinner.setValue(port > 0 && port <= 65535 ? port : getDefaultPort());
    }
}
