package com.install4j.runtime.launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Java side of a generated Unix launcher: the start class of a launcher calls {@link #start} with the
 * main class, the launch mode, the launcher's config id, its launcher settings and the command line.
 */
public class UnixLauncher {

    private UnixLauncher() {
    }

    /**
     * Loads the main class and runs its static {@code main} with the arguments. The mode is always
     * "launch"; the launcher settings (splash geometry and flags) belong to the native part.
     */
    public static void start(String mainClass, String mode, String id, Properties properties, String[] args) {
        try {
            Method main = Class.forName(mainClass, true, UnixLauncher.class.getClassLoader()).getMethod("main", String[].class);
            main.invoke(null, (Object)args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot start " + mainClass, e);
        }
    }
}
