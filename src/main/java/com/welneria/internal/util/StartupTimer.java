package com.welneria.internal.util;

import java.lang.management.ManagementFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Writes startup milestones with the time since the JVM started to the error stream, when debug
 * output is on for this class (see {@link DebugSettings}).
 */
public final class StartupTimer {
    private StartupTimer() {
    }

    public static void log(@NotNull String milestone) {
        if (DebugSettings.forClass(StartupTimer.class).isEnabled()) {
            long uptime = ManagementFactory.getRuntimeMXBean().getUptime();
            System.err.println("[startup " + uptime + " ms] " + milestone);
        }
    }
}
