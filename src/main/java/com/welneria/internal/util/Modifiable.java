package com.welneria.internal.util;

/**
 * Told when the state it looks after has been changed by the user, for example to mark an editor
 * or a project as modified.
 */
@FunctionalInterface
public interface Modifiable {
    void modified();
}
