package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.jdk.JdkConfigFactory;
import com.welneria.codeeditor.jdk.JdkConfigRegistry;
import com.welneria.codeeditor.jdk.JdkSpec;

/**
 * Describes where the JDK configurations of an application come from and how new ones are made.
 *
 * @param <J> the type of the JDK configurations
 */
public interface KeymapDescriptor<J extends JdkSpec> {

    JdkConfigFactory<J> getConfigFactory();

    JdkConfigRegistry<J> getConfigRegistry();
}
