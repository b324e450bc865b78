package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.jdk.JdkSpec;

/**
 * A view that edits a JDK choice.
 *
 * @param <J> the type of the JDK configurations
 */
public interface KeymapContextProvider<J extends JdkSpec> {

    KeymapDescriptor<J> getDescriptor();

    KeymapContext<J> getContext();
}
