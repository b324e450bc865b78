/*
 * VariableInfo extended with the value's Java class and the target platforms it applies to.
 */
package com.install4j.config.i;

import java.util.EnumSet;

public interface VariableSpec extends VariableInfo {
    Class getValueClass();

    EnumSet<TargetPlatform> getPlatforms();
}
