package com.welneria.internal.classpath;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.welneria.internal.types.ClassRelation;
import org.jetbrains.annotations.NotNull;

/**
 * Selects the concrete public classes that meet one of the given type requirements: implementing
 * an interface or extending a class.
 */
public class RequiredTypeSelector implements ClassSelector {
    private final ClassChooserDialog dialog;
    private final List<ClassRelation<?>> requirements;

    @SuppressWarnings("rawtypes")
    public RequiredTypeSelector(@NotNull ClassChooserDialog dialog, @NotNull List<? extends ClassRelation> requirements) {
        this.dialog = dialog;
        this.requirements = new ArrayList<>();
        for (ClassRelation<?> requirement : requirements) {
            this.requirements.add(requirement);
        }
    }

    @Override
    public boolean isIncluded(@NotNull ThemeResource resource) {
        Class<?> type;
        try {
            type = resource.loadClass();
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        int modifiers = type.getModifiers();
        if (!Modifier.isPublic(modifiers) || Modifier.isAbstract(modifiers) || type.isInterface() || type.isAnonymousClass()) {
            return false;
        }
        for (ClassRelation<?> requirement : requirements) {
            if (isSatisfied(requirement, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The requirement's type is looked up by name in the class path's loader, so that a type
     * from the scanned code itself can be required as well.
     */
    private static boolean isSatisfied(ClassRelation<?> requirement, Class<?> type) {
        if (requirement.isSatisfiedBy(type)) {
            return true;
        }
        try {
            Class<?> required = Class.forName(requirement.getClassName(), false, type.getClassLoader());
            return required != requirement.getType() && required.isAssignableFrom(type);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
