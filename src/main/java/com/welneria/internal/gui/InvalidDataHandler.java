package com.welneria.internal.gui;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the message about invalid input, together with the component that holds it (to be focused).
 */
public interface InvalidDataHandler {
    void invalidData(@NotNull String message, @Nullable Component component);
}
