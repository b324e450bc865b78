package com.install4j.runtime.launcher.integration;

/**
 * How often a launcher starts an integrated installer application.
 */
public enum LaunchSchedule {
    ALWAYS,
    /**
     * When an update check is due according to {@link com.install4j.api.update.UpdateScheduleRegistry}.
     */
    UPDATE_SCHEDULE,
    /**
     * At the first run of any launcher of the archive by the current user.
     */
    FIRST_RUN
}
