package com.welneria.internal.classpath;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the classes that can start a program: those with a method
 * {@code public static void main(String[])}.
 */
public class SelectorModel implements ClassSelector {
    @Override
    public boolean isIncluded(@NotNull ThemeResource resource) {
        try {
            Method main = resource.loadClass().getDeclaredMethod("main", String[].class);
            int modifiers = main.getModifiers();
            return Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && main.getReturnType() == void.class;
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
            return false;
        }
    }
}
