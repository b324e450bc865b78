package com.welneria.codeeditor.jdk;

/**
 * Creates JDK configurations of one type.
 *
 * @param <J> the type of the configurations
 */
public interface JdkConfigFactory<J extends JdkSpec> {

    J createJdkConfig(String path, String version, String name);
}
