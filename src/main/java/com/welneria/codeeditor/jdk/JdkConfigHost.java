package com.welneria.codeeditor.jdk;

import java.awt.Window;

import org.jetbrains.annotations.Nullable;

/**
 * Gives an editor access to the JDK configurations and the panel that edits them.
 *
 * @param <J> the type of the configurations
 */
public interface JdkConfigHost<J extends JdkSpec> {

    JdkConfigFactory<J> getConfigFactory();

    JdkConfigRegistry<J> getConfigRegistry();

    AbstractJdkPanel createConfigPanel(Window window);

    /**
     * The JDK used for the analysis; null for the running JRE.
     */
    @Nullable
    JdkSpec getJdk();
}
