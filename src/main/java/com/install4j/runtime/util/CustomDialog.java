package com.install4j.runtime.util;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base class of the modal dialogs of installer applications.
 */
public class CustomDialog extends JDialog {

    public CustomDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
    }
}
