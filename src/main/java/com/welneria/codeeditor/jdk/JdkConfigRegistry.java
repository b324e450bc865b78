package com.welneria.codeeditor.jdk;

import java.util.List;

/**
 * Where the JDK configurations are kept and which one is selected.
 *
 * @param <J> the type of the configurations
 */
public interface JdkConfigRegistry<J extends JdkSpec> {

    List<J> getJdkConfigs();

    void setJdkConfigs(List<J> jdkConfigs);
}
