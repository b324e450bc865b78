/*
 * Checks by reflection that CommonTaskOptions exposes exactly three public methods and that each
 * carries Gradle's Input and Optional annotations.
 */
package com.install4j.gradle;

import java.lang.reflect.Method;

import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Optional;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class CommonTaskOptionsTest {

    @Test
    void everyOptionIsAnOptionalGradleInput() {
        Method[] options = CommonTaskOptions.class.getMethods();
        // getMethods also counts inherited public methods, so three covers the whole public
        // surface.
        assertEquals(3, options.length);
        for (Method option : options) {
            assertNotNull(option.getAnnotation(Input.class), option.getName());
            assertNotNull(option.getAnnotation(Optional.class), option.getName());
        }
    }
}
