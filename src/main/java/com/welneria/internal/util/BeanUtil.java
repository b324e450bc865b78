package com.welneria.internal.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for Java beans.
 */
public final class BeanUtil {
    private BeanUtil() {
    }

    /**
     * Copies every property that source can read and target can write, by the bean getters and
     * setters. Both must be of classes whose properties match by name and type; properties that
     * only one side has are skipped.
     *
     * @throws IllegalStateException if a getter or setter fails
     */
    public static void copyProperties(@NotNull Object source, @NotNull Object target) {
        try {
            BeanInfo sourceInfo = Introspector.getBeanInfo(source.getClass(), Object.class);
            BeanInfo targetInfo = Introspector.getBeanInfo(target.getClass(), Object.class);
            for (PropertyDescriptor sourceProperty : sourceInfo.getPropertyDescriptors()) {
                Method getter = sourceProperty.getReadMethod();
                if (getter == null) {
                    continue;
                }
                Method setter = findSetter(targetInfo, sourceProperty);
                if (setter == null) {
                    continue;
                }
                setter.invoke(target, getter.invoke(source));
            }
        } catch (IntrospectionException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Method findSetter(BeanInfo targetInfo, PropertyDescriptor sourceProperty) {
        Class<?> sourceType = sourceProperty.getPropertyType();
        for (PropertyDescriptor targetProperty : targetInfo.getPropertyDescriptors()) {
            Class<?> targetType = targetProperty.getPropertyType();
            if (targetProperty.getName().equals(sourceProperty.getName()) && targetProperty.getWriteMethod() != null
                    && sourceType != null && targetType != null && targetType.isAssignableFrom(sourceType)) {
                return targetProperty.getWriteMethod();
            }
        }
        return null;
    }
}
