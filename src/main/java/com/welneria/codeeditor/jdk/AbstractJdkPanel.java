package com.welneria.codeeditor.jdk;

import javax.swing.JPanel;

/**
 * A panel of the editor settings that selects the JDK. This base selects nothing: it is used for
 * editors that always analyze with the running JRE.
 */
public class AbstractJdkPanel extends JPanel {
    private boolean modified;

    /**
     * Loads the current configuration into the panel before it is shown.
     */
    public void apply() {
        modified = false;
    }

    /**
     * Whether the user changed the configuration since {@link #apply()}.
     */
    public boolean isModified() {
        return modified;
    }

    protected void setModified(boolean modified) {
        this.modified = modified;
    }
}
