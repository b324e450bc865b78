package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.jdk.JdkSpec;

/**
 * The JDK choice being edited in a view: the selected mode and, for a configured JDK, the
 * selected configuration.
 *
 * @param <J> the type of the JDK configurations
 */
public class KeymapContext<J extends JdkSpec> {
    private JdkMode selectedMode;
    private J selectedJdk;

    public KeymapContext(JdkMode selectedMode) {
        this.selectedMode = selectedMode;
    }

    public JdkMode getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(JdkMode selectedMode) {
        this.selectedMode = selectedMode;
    }

    public J getSelectedJdk() {
        return selectedJdk;
    }

    public void setSelectedJdk(J selectedJdk) {
        this.selectedJdk = selectedJdk;
    }
}
