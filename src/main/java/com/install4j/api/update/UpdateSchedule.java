package com.install4j.api.update;

/**
 * How often an application checks for updates.
 */
public enum UpdateSchedule {
    DAILY(1),
    WEEKLY(7),
    MONTHLY(30),
    ON_EVERY_START(0),
    NEVER(-1);

    private final int intervalDays;

    UpdateSchedule(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    /**
     * Returns whether a check is due if the last check was made at the given time (-1 for never).
     */
    public boolean isCheckDue(long lastCheckMillis, long nowMillis) {
        if (intervalDays < 0) {
            return false;
        } else if (intervalDays == 0 || lastCheckMillis < 0) {
            return true;
        } else {
            return nowMillis - lastCheckMillis >= intervalDays * 24L * 60 * 60 * 1000;
        }
    }
}
