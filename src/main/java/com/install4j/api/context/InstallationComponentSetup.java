package com.install4j.api.context;

/**
 * An installation component that the user can select.
 */
public interface InstallationComponentSetup {

    String getId();

    String getName();

    boolean isSelected();

    void setSelected(boolean selected);
}
