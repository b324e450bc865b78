package com.welneria.internal.chooser;

/**
 * An entry of a {@link FileChooserDialog}: something stored under a name that the user can pick,
 * rename or overwrite.
 */
public interface ChooserItem {

    String getName();

    void setName(String name);
}
