package com.welneria.codeeditor.jdk;

import org.jetbrains.annotations.Nullable;

/**
 * The choice of the JDK for code analysis and compilation: the mode (such as a JdkMode) and, for
 * a configured JDK, its name and the name to fall back to.
 *
 * @param <J> the type of the JDK configurations
 */
public interface JdkSelection<J extends JdkSpec> {

    @Nullable
    String getJdkName();

    @Nullable
    String getAlternateJdkName();

    void setEnumMode(Enum enumMode);

    Enum getEnumMode();
}
