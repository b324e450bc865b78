/*
 * Read-only name, description and category of a variable, implemented by SimpleVariable and
 * Variable.
 */
package com.install4j.config.i;

import com.welneria.internal.annotations.NonLocalized;

public interface VariableInfo {
    String getName();

    @NonLocalized
    String getDescription();

    String getCategory();
}
