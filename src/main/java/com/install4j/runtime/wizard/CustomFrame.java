package com.install4j.runtime.wizard;

import javax.swing.JFrame;

/**
 * Base class of the frames of installer applications.
 */
public class CustomFrame extends JFrame {

    public CustomFrame(String title) {
        super(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
